package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:获取密保问题请求
 */
@SignalCode(messageCode = 100008)
public class GetSecureQaReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
