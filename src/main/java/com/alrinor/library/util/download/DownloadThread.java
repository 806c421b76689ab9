package com.alrinor.library.util.download;

import android.content.Context;
import android.os.Handler;

import com.alrinor.library.util.StorageDirs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into DownloadTask's folder, resuming with a Range request from the size that
 * DownloadLog holds for the file. Reports to the handler: what 0 with the percent in arg1, 1 when
 * done, -1 on failure. A stopped download reports nothing and can be resumed later.
 */
final class DownloadThread extends Thread {

	private final Context context;
	private final Handler handler;
	private final String url;
	private volatile boolean stopped = false;

	DownloadThread(Context context, Handler handler, String url) {
		this.context = context;
		this.handler = handler;
		this.url = url;
	}

	final void stopDownload() {
		stopped = true;
	}

	@Override
	public final void run() {
		String name = url.substring(url.lastIndexOf("/") + 1);
		File file = StorageDirs.getFile(context, name, DownloadTask.folderName);
		DownloadLog log = new DownloadLog(context);

		int downloaded = 0;
		if (file.exists() && log.hasRecord(name)) {
			// Never resume past what is really in the file.
			downloaded = (int) Math.min(log.getDownloadedSize(name), file.length());
		}

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			if (downloaded > 0) {
				conn.setRequestProperty("Range", "bytes=" + downloaded + "-");
			}
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				// The server sent the whole file, so the download starts over.
				downloaded = 0;
			} else if (code != HttpURLConnection.HTTP_PARTIAL) {
				conn.disconnect();
				handler.sendEmptyMessage(-1);
				return;
			}
			int fileSize = downloaded + conn.getContentLength();
			log.setFileSize(fileSize, name);

			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(file, downloaded > 0);
			// Bytes past the logged size are fetched again, so they are cut off before appending.
			out.getChannel().truncate(downloaded);
			byte[] buffer = new byte[8192];
			int lastPercent = -1;
			int count;
			try {
				while (!stopped && (count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
					downloaded += count;
					int percent = fileSize > 0 ? (int) (downloaded * 100L / fileSize) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						log.setDownloadedSize(downloaded, name);
						handler.sendMessage(handler.obtainMessage(0, percent, 0));
					}
				}
			} finally {
				out.close();
				in.close();
				conn.disconnect();
				log.setDownloadedSize(downloaded, name);
			}
			if (!stopped) {
				handler.sendEmptyMessage(1);
			}
		} catch (Exception e) {
			e.printStackTrace();
			log.setDownloadedSize(downloaded, name);
			handler.sendEmptyMessage(-1);
		}
	}
}
