package com.fenvevia.clip.sdk.util;

import com.fenvevia.clip.sdk.ClipEntity;

import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class Util {

	/**
	 * 文件是否存在
	 * @param path 文件全路径
	 */
	public static boolean IsFileExists(String path) {
		return path != null && new File(path).isFile();
	}

	/**
	 * 在dir下生成一个新的录制文件（已创建的空文件），文件名为当前毫秒数
	 * @param type 内容类型，ClipEntity.CONTENT_AUDIO 为 .amr
	 * @param dir 存放目录，不存在时创建
	 * @return 文件全路径；目录不可写或空间不足时为null
	 */
	public static String getRecordFileName(int type, String dir) {
		File fDir = new File(dir);
		if (!fDir.isDirectory() && !fDir.mkdirs()) {
			return null;
		}
		if (fDir.getUsableSpace() <= 0) {
			return null;
		}
		String ext = (type == ClipEntity.CONTENT_AUDIO) ? ".amr" : ".dat";
		long name = System.currentTimeMillis();
		try {
			File file = new File(fDir, name + ext);
			while (!file.createNewFile()) {
				file = new File(fDir, ++name + ext);
			}
			return file.getPath();
		} catch (IOException e) {
			return null;
		}
	}
}
