/*
 * Bounds the memory cache by total bitmap size in KB rather than by entry count.
 */
package com.alrinor.library.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

final class BitmapLruCache extends LruCache<String, Bitmap>
{
	
	final BitmapCache cache;
	
	BitmapLruCache(BitmapCache cache, int maxSize)
	{
		super(maxSize);
		this.cache = cache;
	}
	
	@Override
	protected final void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue)
	{
		super.entryRemoved(evicted, key, oldValue, newValue);
	}
	
	/**
	 * 动态计算每个Bitmap大小
	 */
	@Override
	protected final int sizeOf(String key, Bitmap value)
	{
		// Pixel buffer bytes divided down to KB; a 100x100 ARGB_8888 bitmap is 400*100=40000
		// bytes, giving 39, and anything under 1 KB counts as 0.
		return (value.getRowBytes() * value.getHeight()) / 1024;
	}
	
}
