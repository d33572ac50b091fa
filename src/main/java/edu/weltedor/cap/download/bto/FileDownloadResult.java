package edu.weltedor.cap.download.bto;

import edu.weltedor.common.serialization.bytebean.ByteBean;
import edu.weltedor.common.serialization.bytebean.annotation.ByteField;

/**
 * Outcome of one file download, reported in the download logs.
 */
public class FileDownloadResult implements ByteBean {

	@ByteField(index = 0)
	private FileVerInfo fileVerInfo;

	@ByteField(index = 1, description = "文件大小")
	private int fileSize;

	@ByteField(index = 2, description = "起始位置")
	private int offset;

	@ByteField(index = 3, description = "已传输大小")
	private int transportSize;

	@ByteField(index = 4, bytes = 1, description = "下载结果")
	private int result;

	public FileVerInfo getFileVerInfo() {
		return fileVerInfo;
	}

	public void setFileVerInfo(FileVerInfo fileVerInfo) {
		this.fileVerInfo = fileVerInfo;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getTransportSize() {
		return transportSize;
	}

	public void setTransportSize(int transportSize) {
		this.transportSize = transportSize;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
