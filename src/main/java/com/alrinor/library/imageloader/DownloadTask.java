/*
 * Fetches one URL with HTTP GET on an executor thread and streams the body into a temp file in the
 * cache directory. It then renames that file to the MD5-based cache name, which ImageLoader later
 * reads. While reading, the listener gets progress in steps of at least five percent. The task
 * ends with onSuccess and the path, or with onFailed on a status other than 200/206 or on any
 * caught exception or out-of-memory.
 */
package com.alrinor.library.imageloader;

import android.content.Context;

import com.alrinor.library.util.Md5Hasher;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class DownloadTask implements Runnable
{
	
	private DownloadListener listener;
	private String url;
	private Context context;
	
	public DownloadTask(Context context, String url)
	{
		this.context = context;
		this.url = url;
	}
	
	/**
	 * <p>通知任务失败
	 */
	private void notifyFailed()
	{
		if (listener != null)
		{
			listener.onFailed();
		}
	}
	
	/**
	 * <p>设置任务监听器
	 * @param listener 下载监听器对象
	 */
	public final void setListener(DownloadListener listener)
	{
		this.listener = listener;
	}
	
	@Override
	public final void run()
	{
		try
		{
			URL downloadUrl = new URL(url);
			HttpURLConnection urlConn = (HttpURLConnection) downloadUrl.openConnection();
			// Connect limit ten seconds, read limit twenty; a timeout throws and reaches
			// notifyFailed through the outer catch.
			urlConn.setConnectTimeout(10 * 1000);
			urlConn.setReadTimeout(20 * 1000);
			urlConn.setRequestMethod("GET");
			int responseCode = urlConn.getResponseCode();
			// 200 与 206 均视为成功
			if (responseCode != HttpURLConnection.HTTP_OK && responseCode != HttpURLConnection.HTTP_PARTIAL)
			{
				urlConn.disconnect();
				notifyFailed();
				return;
			}
			// A partial body lives only under the .tmp name, so the cache name that ImageLoader
			// checks appears only after a full read and the rename.
			String tmpName = Md5Hasher.md5(url) + ".tmp";
			File cacheDir = CacheFiles.getCacheDirectory(context);
			File tmpFile = new File(cacheDir, tmpName);
			if (!tmpFile.exists())
			{
				tmpFile.createNewFile();
			}
			final int contentLength = urlConn.getContentLength();
			final InputStream in = urlConn.getInputStream();
			// Opened with append false, so a leftover temp file from an earlier attempt is
			// overwritten, not extended.
			final FileOutputStream fos = new FileOutputStream(tmpFile, false);
			
			final int buffer = 2048;
			final byte data[] = new byte[buffer];
			int progress = 0;
			int last = 0;
			int loadSize = 0;
			try
			{
				while ((loadSize = in.read(data)) != -1)
				{
					fos.write(data, 0, loadSize);
					progress += loadSize;
					// Percent so far; for example, 30720 of 102400 bytes gives 30, and a callback
					// fires only once that is at least 5 above the last value reported.
					int now = progress * 100 / contentLength;
					if (now - last >= 5)
					{
						last = now;
						if (listener != null)
						{
							listener.onProgress(now);
						}
					}
				}
				fos.flush();
			}
			finally
			{
				// Closing happens even when reading throws; the exception then still reaches the
				// outer catch and onFailed.
				in.close();
				fos.close();
				urlConn.disconnect();
			}
			
			final String filePath = CacheFiles.getCacheFilePath(url, context);
			final File cacheFile = new File(filePath);
			tmpFile.renameTo(cacheFile);
			final String path = cacheFile.getPath();
			if (listener != null)
			{
				listener.onSuccess(path);
			}
			return;
		}
		catch (OutOfMemoryError e)
		{
			// Out-of-memory is an Error, not an Exception, so it needs its own catch for the task
			// to still report failure.
			System.gc();
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		notifyFailed();
	}
	
}
