/*
 * Tests whether a string is null or has zero length; whitespace counts as content.
 */
package com.alrinor.library.util;

public final class StringUtils {

	/**
	 * 若输入字符串为null或空字符串，返回true
	 * 
	 * @param str
	 * @return boolean
	 */
	public static boolean isEmpty(String str) {
		if (str == null || str.length() == 0) {
			return true;
		} else {
			return false;
		}
	}
}
