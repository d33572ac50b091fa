/*
 * Response holding one list of FileLocationInfo entries at @ByteField index 2, with a setter that
 * replaces the list and a bulk add that extends it.
 */
package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.FileLocationInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 响应
 */
@SignalCode(messageCode = 202001)
public class GetUpdateResp extends AbstractXipResponse{

	private static final long serialVersionUID = 4863113618634114660L;

	@ByteField(index = 2)
	public ArrayList<FileLocationInfo> fileLocationInfos = new ArrayList<FileLocationInfo>();

	public ArrayList<FileLocationInfo> getFileLocationInfos() {
		return fileLocationInfos;
	}

	public void setFileLocationInfos(ArrayList<FileLocationInfo> fileLocationInfos) {
		this.fileLocationInfos = fileLocationInfos;
	}
	
	/**
	 * Copies the given elements onto the end of the current list; the argument itself is not kept,
	 * and an empty list leaves this response unchanged.
	 */
	public void addFileLocationInfos(List<FileLocationInfo> fileLocationInfos) {
		this.fileLocationInfos.addAll(fileLocationInfos);
	}
}
