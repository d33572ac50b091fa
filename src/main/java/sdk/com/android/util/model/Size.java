/*
 * Mutable holder for a single long file size, exposed as a public field and through accessors.
 */
package sdk.com.android.util.model;

public class Size {

	public long fileSize;

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

}
