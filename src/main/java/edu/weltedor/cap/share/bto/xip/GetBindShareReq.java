package edu.weltedor.cap.share.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 获取用户已绑定的分享帐号
 */
@SignalCode(messageCode = 127001)
public class GetBindShareReq extends AbstractXipRequest {

	@ByteField(index = 0, description = "用户id")
	private long userId;

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}
}
