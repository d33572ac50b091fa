package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

/**
 * 描述:资源更新请求; missFile为本地丢失的资源(相对路径), 可为null
 */
@SignalCode(messageCode = 102006)
public class GetUpdateResReq extends AbstractXipRequest{

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	@ByteField(index = 1)
	private String identify;

	@ByteField(index = 2)
	private int modVer;

	@ByteField(index = 3)
	private FileVerInfo[] missFile;

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public String getIdentify() {
		return identify;
	}

	public void setIdentify(String identify) {
		this.identify = identify;
	}

	public int getModVer() {
		return modVer;
	}

	public void setModVer(int modVer) {
		this.modVer = modVer;
	}

	public FileVerInfo[] getMissFile() {
		return missFile;
	}

	public void setMissFile(FileVerInfo[] missFile) {
		this.missFile = missFile;
	}
}
