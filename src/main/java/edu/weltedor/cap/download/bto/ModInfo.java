package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * 描述:模块信息(包名与版本)
 */
public class ModInfo implements ByteBean {

	private static final long serialVersionUID = 1L;

	@ByteField(index = 0)
	private String identify;

	@ByteField(index = 1)
	private int modVer;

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
}
