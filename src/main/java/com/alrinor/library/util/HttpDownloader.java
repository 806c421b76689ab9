/*
 * Streams an HTTP resource into a local file, overwriting it, and returns the byte count written;
 * progress goes to the optional listener in steps of ten, measured against Content-Length.
 */
package com.alrinor.library.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpDownloader {

	/**
	 * 根据 url下载文件到 targetFile，收取文件流时向 ProgressListener 报告进度
	 * 
	 * @param url
	 * @param targetFile
	 * @param progressListener
	 * @return long
	 * @throws Exception
	 */
	public static long download(String url, File targetFile,
			ProgressListener progressListener) throws Exception {

		HttpURLConnection urlConnection = (HttpURLConnection) new URL(url)
				.openConnection();

		urlConnection.setConnectTimeout(10000);
		urlConnection.setReadTimeout(20000);

		urlConnection.setRequestProperty("User-Agent",
				"PacificHttpClient");

		int fileSize = urlConnection.getContentLength();

		// Only a 404 is turned into an exception here; other error statuses surface when
		// getInputStream throws its IOException.
		if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND)
			throw new Exception("fail!");

		InputStream inputStream = urlConnection.getInputStream();

		FileOutputStream outputStream = new FileOutputStream(targetFile, false);

		int receivedCount = 0;

		// 已下载字节数
		long downloadedSize = 0L;

		// 上次通知进度[百分比]
		int lastProgress = 0;

		byte buffer[] = new byte[1024];

		try {
			while ((receivedCount = inputStream.read(buffer)) != -1) {

				outputStream.write(buffer, 0, receivedCount);

				downloadedSize += receivedCount;

				// At most one step of 10 is taken per chunk: the first chunk always moves 0 to 10,
				// and later chunks step once the true percent is 10 above the last report, e.g.
				// 1024 of 2048 bytes gives 50, and 50 - 10 >= 10 moves 10 to 20.
				if (lastProgress == 0 || (int) (downloadedSize * 100L / fileSize) - 10 >= lastProgress) {

					lastProgress += 10;

					// 间隔10%报告一次进度
					if (null != progressListener) {
						progressListener.onProgress(lastProgress);
					}
				}
			}
		} finally {
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				outputStream.close();
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
		return downloadedSize;
	}
}
