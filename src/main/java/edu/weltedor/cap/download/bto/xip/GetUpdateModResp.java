/*
 * Response carrying a roll message, a notification title and text, and a list of
 * FileLocationInfoExt entries at @ByteField indexes 2 to 5. The fields are public and also reached
 * through getters and setters; addFileLocationInfos grows the list, while setFileLocationInfos
 * swaps it out.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.FileLocationInfoExt;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;
import java.util.List;

@SignalCode(messageCode = 202005)
public class GetUpdateModResp extends AbstractXipResponse{

	private static final long serialVersionUID = 7818803290365008673L;

	@ByteField(index = 2)
	public String rollMsg;
	
	@ByteField(index = 3)
	public String notifyTitle;
	
	@ByteField(index = 4)
	public String notifyMsg;
	
	/**
	 * Created empty, so addFileLocationInfos works on a fresh response without a prior set call.
	 */
	@ByteField(index = 5)
	public ArrayList<FileLocationInfoExt> fileLocationInfos = new ArrayList<FileLocationInfoExt>();

	public ArrayList<FileLocationInfoExt> getFileLocationInfos() {
		return fileLocationInfos;
	}

	public void setFileLocationInfos(
			ArrayList<FileLocationInfoExt> fileLocationInfos) {
		this.fileLocationInfos = fileLocationInfos;
	}
	
	/**
	 * Appends every element of the given list after the current ones, keeping both orders: two
	 * existing entries plus three given yield five. A null argument throws NullPointerException
	 * from addAll.
	 */
	public void addFileLocationInfos(List<FileLocationInfoExt> fileLocationInfos) {
		this.fileLocationInfos.addAll(fileLocationInfos);
	}

	public String getRollMsg() {
		return rollMsg;
	}

	public void setRollMsg(String rollMsg) {
		this.rollMsg = rollMsg;
	}

	public String getNotifyTitle() {
		return notifyTitle;
	}

	public void setNotifyTitle(String notifyTitle) {
		this.notifyTitle = notifyTitle;
	}

	public String getNotifyMsg() {
		return notifyMsg;
	}

	public void setNotifyMsg(String notifyMsg) {
		this.notifyMsg = notifyMsg;
	}
}
