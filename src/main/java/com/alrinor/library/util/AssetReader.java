package com.alrinor.library.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

public final class AssetReader {

	/**
	 * 读取assets下文件内容
	 * 
	 * @param fileName
	 * @param applicationContext
	 * @return String
	 * @throws IOException
	 */
	public static String readAsset(String fileName, Context applicationContext) throws IOException {
		InputStream inputStream = applicationContext.getAssets().open(fileName);
		StringBuffer stringbuffer = new StringBuffer();
		byte abyte0[] = new byte[4096];
		do {
			int i = inputStream.read(abyte0);
			if (i != -1) {
				stringbuffer.append(new String(abyte0, 0, i));
			} else {
				return stringbuffer.toString();
			}
		} while (true);
	}
}
