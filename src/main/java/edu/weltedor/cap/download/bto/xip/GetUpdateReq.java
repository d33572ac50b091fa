/*
 * Request pairing a TerminalInfo with a list of FileVerInfo entries at @ByteField indexes 0 and 1;
 * both start non-null, and entries are added one at a time or the list is replaced whole.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileVerInfo;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * 描述:请求
 */
@SignalCode(messageCode = 102001)
public class GetUpdateReq extends AbstractXipRequest{

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();
	
	@ByteField(index = 1)
	private ArrayList<FileVerInfo> fileVerInfos = new ArrayList<FileVerInfo>();

	public ArrayList<FileVerInfo> getFileVerInfos() {
		return fileVerInfos;
	}

	public void setFileVerInfos(ArrayList<FileVerInfo> fileVerInfos) {
		this.fileVerInfos = fileVerInfos;
	}
	
	/**
	 * Adds to the list held at that moment, so after setFileVerInfos the new items land in the
	 * caller's list, which this request now shares.
	 */
	public void addFileVerInfo(FileVerInfo fileVerInfo) {
		this.fileVerInfos.add(fileVerInfo);
	}

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}
}
