package edu.weltedor.cap.share.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.share.bto.ShareInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 227001)
public class GetBindShareResp extends AbstractXipResponse {

	@ByteField(index = 2, description = "已绑定的分享帐号")
	private ArrayList<ShareInfo> infoList = new ArrayList<ShareInfo>();

	public ArrayList<ShareInfo> getInfoList() {
		return infoList;
	}

	public void setInfoList(ArrayList<ShareInfo> infoList) {
		this.infoList = infoList;
	}
}
