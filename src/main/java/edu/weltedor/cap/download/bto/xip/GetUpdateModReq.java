package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.ModInfo;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:模块(apk)更新请求
 */
@SignalCode(messageCode = 102005)
public class GetUpdateModReq extends AbstractXipRequest{

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	@ByteField(index = 1)
	private ModInfo[] modInfo;

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public ModInfo[] getModInfo() {
		return modInfo;
	}

	public void setModInfo(ModInfo[] modInfo) {
		this.modInfo = modInfo;
	}
}
