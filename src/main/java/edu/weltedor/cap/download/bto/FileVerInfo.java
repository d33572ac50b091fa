package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * A file name with its version.
 */
public class FileVerInfo implements ByteBean {

	@ByteField(index = 0, description = "文件名")
	private String name;

	@ByteField(index = 1, description = "版本号")
	private int ver;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}
}
