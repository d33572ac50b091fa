/*
 * Request with the same first four fields as DownloadLogReq, namely terminal info, user id,
 * auto-update flag and a FileDownloadResult list at indexes 0 to 3, plus a token string at index
 * 4. The list starts empty and addNotifyInfo appends to it.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipRequest;
import edu.weltedor.cap.download.bto.FileDownloadResult;
import edu.weltedor.cap.download.bto.TerminalInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

@SignalCode(messageCode = 114004)
public class PromDownloadLogReq extends AbstractXipRequest {

	@ByteField(index = 0)
	private TerminalInfo termInfo = new TerminalInfo();

	@ByteField(index = 1, bytes = 4)
	private long userId;

	@ByteField(index = 2, bytes = 1)
	private boolean autoUpdate;

	/**
	 * 下载信息列表
	 */
	@ByteField(index = 3)
	private ArrayList<FileDownloadResult> notifyInfos = new ArrayList<FileDownloadResult>();

	/**
	 * 令牌
	 */
	@ByteField(index = 4)
	private String token;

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

	public ArrayList<FileDownloadResult> getNotifyInfos() {
		return notifyInfos;
	}

	public void setNotifyInfos(ArrayList<FileDownloadResult> notifyInfos) {
		this.notifyInfos = notifyInfos;
	}

	/**
	 * Appends to the current list in place; if setNotifyInfos was given null, this throws
	 * NullPointerException.
	 */
	public void addNotifyInfo(FileDownloadResult notifyInfo) {
		this.notifyInfos.add(notifyInfo);
	}

	public boolean getAutoUpdate() {
		return autoUpdate;
	}

	public void setAutoUpdate(boolean autoUpdate) {
		this.autoUpdate = autoUpdate;
	}

	public String getToken() {
		return token;
	}

	/**
	 * Stored as given; the token has no default, so it stays null until set, unlike the list and
	 * terminal info.
	 */
	public void setToken(String token) {
		this.token = token;
	}

}
