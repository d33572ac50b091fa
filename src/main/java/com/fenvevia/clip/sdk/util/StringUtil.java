package com.fenvevia.clip.sdk.util;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * 字节数组转十六进制字符串，每字节两位，以空格分隔，如 {0, 26} 为 "00 1A"
	 */
	public static String byteToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < bytes.length; i++) {
			if (i > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", bytes[i] & 0xFF));
		}
		return sb.toString();
	}
}
