package edu.weltedor.cap.account.bto.xip;

import edu.weltedor.cap.account.bto.UserInfo;
import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:获取账号信息响应
 */
@SignalCode(messageCode = 200014)
public class GetProfileResp extends AbstractXipResponse {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private UserInfo userInfo = new UserInfo();

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
