package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:绑定密保请求
 */
@SignalCode(messageCode = 100013)
public class BindSecureQaReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private String answer;
	@ByteField(index = 1)
	private int questionId;
	@ByteField(index = 2)
	private long userId;
	@ByteField(index = 3)
	private String token;

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
