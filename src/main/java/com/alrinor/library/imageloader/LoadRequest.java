/*
 * Holds one display call's view, URL, fallback resource ID and size. It touches the view only
 * while the view's tag still equals this URL. A bitmap or drawable result goes straight onto the
 * view. A null result falls back to the resource image, which loadResourceImage takes from
 * BitmapCache's untrimmed resource store or decodes and stores there.
 */
package com.alrinor.library.imageloader;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public final class LoadRequest
{
	
	
	public ImageView imageView;
	public String url;
	public int    resourceId;
	public LoadCallback   callback;
	
	/**
	 * 加载最大宽高
	 */
	public int sampleSize;
	
	/**
	 * <p>联网下载失败后重试加载资源图片
	 */
	public final void reloadResource()
	{
		try
		{
			// Shows the resource only when one is set and the view still wants this URL.
			if (resourceId != 0 && imageView != null && url != null && url.equals(imageView.getTag()))
			{
				loadResourceImage();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>加载完成回调函数
	 * @param bitmap
	 * @param drawable
	 */
	public final void deliver(Bitmap bitmap, Drawable drawable)
	{
		// 确认imageView本身有效并为该加载过程发起的view
		if (imageView != null && url.equals(imageView.getTag()))
		{
			if (bitmap != null)
			{
				imageView.setImageBitmap(bitmap);
			}
			else if (drawable != null)
			{
				imageView.setImageDrawable(drawable);
			}
			else
			{// 此处逻辑针对加载联网图片失败的情况，重新加载资源
				// Both arguments null is the failure signal, as sent by the Wi-Fi-only refusal in
				// ImageLoader.
				if (resourceId != 0)
				{
					loadResourceImage();
				}
			}
		}
	}
	
	/**
	 * 加载资源图片
	 */
	final void loadResourceImage()
	{
		try
		{
			// Decoded resources are cached by ID and shared by all requests; a recycled cached
			// copy reads as null and is decoded again.
			Bitmap bitmap = BitmapCache.getInstance().getResourceBitmap(resourceId);
			if (bitmap == null)
			{
				bitmap = BitmapUtils.decodeResource(imageView.getContext(), resourceId);
				if (bitmap != null)
				{
					BitmapCache.getInstance().putResourceBitmap(resourceId, bitmap);
					imageView.setImageBitmap(bitmap);
				}
			}
			else
			{
				imageView.setImageBitmap(bitmap);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		catch (Error e)
		{
			e.printStackTrace();
			System.gc();
		}
	}
	
	/**
	 * 回调
	 */
	public final void checkCallback()
	{
		if (callback != null && 
			(imageView == null || url.equals(imageView.getTag())))
		{
			LoadCallback listener = callback;
		}
	}
}
