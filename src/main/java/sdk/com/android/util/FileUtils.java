package sdk.com.android.util;

import java.io.File;

/**
 * 文件操作工具类
 */
public class FileUtils {

	/**
	 * @param path 文件路径
	 * @return 文件大小(字节)，文件不存在时为0
	 */
	public static long getFileSize(String path) {
		return new File(path).length();
	}
}
