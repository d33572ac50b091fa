package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * Where the file of a module version is found and its MD5.
 */
public class FileLocationInfo implements ByteBean {

	@ByteField(index = 0, description = "包名")
	private String identify;

	@ByteField(index = 1, description = "版本号")
	private int modVer;

	@ByteField(index = 2, description = "下载地址")
	private String fileUrl;

	@ByteField(index = 3, description = "文件MD5")
	private String fileVerifyCode;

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

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public String getFileVerifyCode() {
		return fileVerifyCode;
	}

	public void setFileVerifyCode(String fileVerifyCode) {
		this.fileVerifyCode = fileVerifyCode;
	}
}
