/*
 * Checks whether a string is null or has zero length; a string of only spaces counts as non-empty.
 */
package com.fenvevia.clip.sdk.util;

public class Utils {
	/**
	 * 字符串是否为空
	 * @param str 目标字符串
	 * @return 为空返回true 反之false
	 */
    public static boolean isEmpty(String str) {
      return str == null || str.length() <= 0;
    }
}
