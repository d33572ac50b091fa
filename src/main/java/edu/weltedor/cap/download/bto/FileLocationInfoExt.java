package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * FileLocationInfo (indexes 0 to 3) plus how the update is offered.
 */
public class FileLocationInfoExt extends FileLocationInfo {

	@ByteField(index = 4, bytes = 1, description = "更新策略 3:转资源更新")
	private int updatePolicy;

	@ByteField(index = 5, description = "更新标题")
	private String updateTitle;

	@ByteField(index = 6, description = "更新提示")
	private String updateTip;

	public int getUpdatePolicy() {
		return updatePolicy;
	}

	public void setUpdatePolicy(int updatePolicy) {
		this.updatePolicy = updatePolicy;
	}

	public String getUpdateTitle() {
		return updateTitle;
	}

	public void setUpdateTitle(String updateTitle) {
		this.updateTitle = updateTitle;
	}

	public String getUpdateTip() {
		return updateTip;
	}

	public void setUpdateTip(String updateTip) {
		this.updateTip = updateTip;
	}
}
