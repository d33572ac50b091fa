/*
 * Encodes byte arrays as Base64 text with Android's codec.
 */
package com.fenvevia.clip.sdk.util;

import android.util.Base64;

/**
 * 
 * @描述 编码工具类
 * 
 */
public class Tools {
	/**
	 * 
	 * 使用Base64编码字节数组
	 * 
	 * @param byteStr
	 *            编码前的字节数组
	 * 
	 * @return 编码后的字符串
	 */
	public static String getEncodeBase64(byte[] byteStr) {
		// Flag 2 is Base64.NO_WRAP, so the output contains no line breaks.
		return Base64.encodeToString(byteStr, 2);

	}

}
