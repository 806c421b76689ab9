/*
 * Reads and writes whole text files in the app's private internal storage through the given
 * Context; both methods lock the same instance, so one store never reads while it writes.
 */
package com.alrinor.library.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class InternalFileStore {

	private Context context;

	/**
	 * 构造InternalFileStore
	 * 
	 * @param context
	 *            上下文
	 */
	public InternalFileStore(Context context) {
		this.context = context;
	}

	/**
	 * 读取文件内容
	 * 
	 * @param fileName
	 * @return String
	 * @throws IOException
	 */
	public final synchronized String readFile(String fileName) throws IOException {
		FileInputStream inputStream = context.openFileInput(fileName);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte buffer[] = new byte[1024];
		do {
			int readCount = inputStream.read(buffer);
			// 读取到文件末尾，退出循环
			if (readCount != -1) {
				bytes.write(buffer, 0, readCount);
			} else {
				bytes.close();
				inputStream.close();
				// Decodes with the platform default charset, the same one writeFile uses through
				// getBytes.
				return bytes.toString();
			}
		} while (true);
	}

	/**
	 * 将内容写入文件
	 * 
	 * @param fileName
	 * @param content
	 */
	public final synchronized void writeFile(String fileName, String content) {
		// MODE_PRIVATE replaces any existing content; failures are printed, not thrown, so callers
		// get no sign that a write failed.
		try (FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
			outputStream.write(content.getBytes());
		} catch (Exception exception) {
			exception.printStackTrace();
		}
	}
}
