package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

import java.util.ArrayList;

/**
 * 描述:资源位置信息(公共子路径及其下的文件)
 */
public class ResLocationInfo implements ByteBean {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 0)
	private String commonPath;

	@ByteField(index = 1)
	private ArrayList<FileVerInfo> fileVerInfo = new ArrayList<FileVerInfo>();

	public String getCommonPath() {
		return commonPath;
	}

	public void setCommonPath(String commonPath) {
		this.commonPath = commonPath;
	}

	public ArrayList<FileVerInfo> getFileVerInfo() {
		return fileVerInfo;
	}

	public void setFileVerInfo(ArrayList<FileVerInfo> fileVerInfo) {
		this.fileVerInfo = fileVerInfo;
	}
}
