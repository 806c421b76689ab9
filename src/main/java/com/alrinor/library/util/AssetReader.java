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
		byte buffer[] = new byte[4096];
		do {
			int readCount = inputStream.read(buffer);
			if (readCount != -1) {
				bytes.write(buffer, 0, readCount);
			} else {
				inputStream.close();
				return bytes.toString("UTF-8");
			}
		} while (true);
	}
}
