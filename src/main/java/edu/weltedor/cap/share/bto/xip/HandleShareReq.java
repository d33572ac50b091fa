package edu.weltedor.cap.share.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.share.bto.ShareInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 绑定或解除绑定分享帐号
 */
@SignalCode(messageCode = 127002)
public class HandleShareReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private ShareInfo info;

	// 0 绑定，1 解除绑定
	@ByteField(index = 1, bytes = 1, description = "0 绑定，1 解除绑定")
	private int share_action;

	public ShareInfo getInfo() {
		return info;
	}

	public void setInfo(ShareInfo info) {
		this.info = info;
	}

	public int getShare_action() {
		return share_action;
	}

	public void setShare_action(int share_action) {
		this.share_action = share_action;
	}
}
