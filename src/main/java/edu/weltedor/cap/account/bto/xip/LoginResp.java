package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:登录响应
 */
@SignalCode(messageCode = 200001)
public class LoginResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private long userId;
	@ByteField(index = 3)
	private String token;
	@ByteField(index = 4)
	private String appToken;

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

	public String getAppToken() {
		return appToken;
	}

	public void setAppToken(String appToken) {
		this.appToken = appToken;
	}
}
