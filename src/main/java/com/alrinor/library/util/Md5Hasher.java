/*
 * Returns the lowercase hex MD5 of a string's UTF-8 bytes, or an empty string if hashing throws.
 */
package com.alrinor.library.util;

import java.security.MessageDigest;

public final class Md5Hasher {

	/**
	 * MD5
	 * 
	 * @param sourceString
	 * @return MD5结果
	 */
	public static String md5(String sourceString) {

		String resultString = "";

		try {
			byte bytes[] = sourceString.getBytes("UTF-8");
			byte byteHashes[] = MessageDigest.getInstance("MD5").digest(bytes);
			StringBuilder stringBuilder = new StringBuilder();
			int tempB;
			for (byte byteHash : byteHashes) {
				tempB = byteHash & 255;
				// Adding 256 forces three hex digits, e.g. 0x0a becomes "10a", and dropping the
				// first digit keeps the leading zero: "0a".
				stringBuilder.append(Integer.toString(tempB + 256, 16).substring(1));
			}
			resultString = stringBuilder.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultString;
	}
}
