package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:获取密保问题响应
 */
@SignalCode(messageCode = 200008)
public class GetSecureQaResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private int questionId;

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}
}
