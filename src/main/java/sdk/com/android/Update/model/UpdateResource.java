package sdk.com.android.Update.model;

import java.io.Serializable;

/**
 * 资源记录: 文件名, 本地绝对路径, 版本, assets中的子路径及大小
 */
public class UpdateResource implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	private String path;
	private int ver;
	private String subPath;
	private long fileSize;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}

	public String getSubPath() {
		return subPath;
	}

	public void setSubPath(String subPath) {
		this.subPath = subPath;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}
}
