/*
 * Request holding terminal info, a user id, an auto-update flag and a list of FileDownloadResult
 * entries at @ByteField indexes 0 to 3. Both object fields start non-null, so a new request can be
 * filled through its getters and addNotifyInfo without any setter call.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 102003)
public class DownloadLogReq extends AbstractXipRequest{

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();
	
	@ByteField(index = 1, bytes = 4)
	private long userId;
	
	@ByteField(index = 2)
	private boolean autoUpdate;
	
	/**
	 * Created empty; entries keep the order they were added in, and duplicates are kept.
	 */
	@ByteField(index = 3)
	private ArrayList<FileDownloadResult> notifyInfos = new ArrayList<FileDownloadResult>();

	public TerminalInfo getTermInfo() {
		return termInfo;
	}

	public void setTermInfo(TerminalInfo termInfo) {
		this.termInfo = termInfo;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public boolean getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public ArrayList<FileDownloadResult> getNotifyInfos() {
		return notifyInfos;
	}

	/**
	 * Stores the given reference, so this request and the caller share one list afterward.
	 */
	public void setNotifyInfos(ArrayList<FileDownloadResult> notifyInfos) {
		this.notifyInfos = notifyInfos;
	}
	
	/**
	 * Appends to whatever list is current, so after setNotifyInfos(null) this throws
	 * NullPointerException.
	 */
	public void addNotifyInfo(FileDownloadResult notifyInfo) {
		this.notifyInfos.add(notifyInfo);
	}
}
