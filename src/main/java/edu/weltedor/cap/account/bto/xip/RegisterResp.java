package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:注册响应
 */
@SignalCode(messageCode = 200003)
public class RegisterResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private String userName;
	@ByteField(index = 3)
	private String password;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
