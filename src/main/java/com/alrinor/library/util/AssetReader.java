package com.alrinor.library.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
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
		// All bytes are read first and decoded once, so a UTF-8 character split across reads stays
		// whole.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte abyte0[] = new byte[4096];
		do {
			int i = inputStream.read(abyte0);
			if (i != -1) {
				bytes.write(abyte0, 0, i);
			} else {
				inputStream.close();
				return bytes.toString("UTF-8");
			}
		} while (true);
	}
}
