package com.alrinor.library.util;

public final class StringEncoder {

	/**
	 * The MD5 hex of the text.
	 */
	public static String encode(String text) {
		return Md5Hasher.md5(text);
	}
}
