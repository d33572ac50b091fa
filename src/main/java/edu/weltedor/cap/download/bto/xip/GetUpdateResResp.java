package edu.weltedor.cap.download.bto.xip;

import edu.weltedor.cap.common.xip.AbstractXipResponse;
import edu.weltedor.cap.download.bto.ResLocationInfo;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;
import edu.weltedor.common.serialization.protocol.annotation.SignalCode;

import java.util.ArrayList;

/**
 * 描述:资源更新响应; 文件地址为rootUrl + commonPath + name
 */
@SignalCode(messageCode = 202006)
public class GetUpdateResResp extends AbstractXipResponse{

	private static final long serialVersionUID = 1L;

	@ByteField(index = 2)
	private int resVer;

	@ByteField(index = 3)
	private String rootUrl;

	@ByteField(index = 4)
	private ArrayList<ResLocationInfo> fileLocationInfos = new ArrayList<ResLocationInfo>();

	public int getResVer() {
		return resVer;
	}

	public void setResVer(int resVer) {
		this.resVer = resVer;
	}

	public String getRootUrl() {
		return rootUrl;
	}

	public void setRootUrl(String rootUrl) {
		this.rootUrl = rootUrl;
	}

	public ArrayList<ResLocationInfo> getFileLocationInfos() {
		return fileLocationInfos;
	}

	public void setFileLocationInfos(ArrayList<ResLocationInfo> fileLocationInfos) {
		this.fileLocationInfos = fileLocationInfos;
	}
}
