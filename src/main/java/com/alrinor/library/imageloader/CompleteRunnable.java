/*
 * Finishes one download on the main thread and serves every request that was waiting on its URL. A
 * GIF file becomes one GifDrawable shared by all those requests. Any other file is decoded per
 * request size, reusing the memory cache first and filling it after. A request that gets nothing
 * shows its resource image instead. A failed download arrives with a null path and takes the
 * non-GIF branch, where only an existing memory entry can still succeed.
 */
package com.alrinor.library.imageloader;

import android.graphics.Bitmap;

import java.util.LinkedList;

import pl.droidsonroids.gif.GifDrawable;

final class CompleteRunnable implements Runnable
{

	final MainThreadDownloadListener parent;
	private final String             url;
	/**
	 * 下载图片文件所在路径
	 */
	private final String             filePath;
	
	CompleteRunnable(MainThreadDownloadListener parent, String url, String filePath)
	{
		this.parent = parent;
		this.url = url;
		this.filePath = filePath;
	}
	
	
	@Override
	public final void run()
	{
		// Removing rather than reading the list ends the subscription, so a later display call for
		// this URL starts a new download.
		final LinkedList<LoadRequest> reqList = parent.imageLoader.pendingRequests.remove(url);
		
		if (filePath != null && CacheFiles.isGifFile(filePath))
		{
			GifDrawable gifDrawable = null;
			try
			{
				gifDrawable = new GifDrawable(filePath);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			catch (Error e)
			{
				e.printStackTrace();
			}

			for (final LoadRequest req : reqList)
			{
				if (gifDrawable != null)
				{
					req.deliver(null, gifDrawable);
				}
				else
				{// 当gif图片加载失败的时候应该加载相应资源
					req.reloadResource();
				}
			}
			
			
		}
		else
		{
			for (final LoadRequest req : reqList)
			{
				// 首先尝试处理一次缓存
				String key = url;
				if (req.sampleSize != 0)
				{
					// Same key as ImageLoader.loadFromMemory and loadFromDisk build; for example,
					// sampleSize 200 gives url?200, so each size is cached separately.
					key = url + "?" + req.sampleSize;
				}
				
				
				Bitmap bitmap = parent.imageLoader.bitmapCache.getBitmap(key);
				if (bitmap == null)
				{
					bitmap = ImageLoader.decodeBitmap(filePath, req.sampleSize);
					if (bitmap == null)
					{
						req.reloadResource();
						continue;
					}
					parent.imageLoader.bitmapCache.putBitmap(key, bitmap);
				}
				req.deliver(bitmap, null);
				
			}
			
			
		}
	}
}
