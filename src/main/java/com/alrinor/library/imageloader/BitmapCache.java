/*
 * Keeps decoded bitmaps in memory for the image loader through one process-wide instance that has
 * two stores. The first is an LRU keyed by string, whose budget is counted in KB to match
 * BitmapLruCache.sizeOf. The second is a map by resource ID that is never trimmed. A resource
 * entry found recycled on lookup is dropped and reported as absent, so the caller decodes it
 * again.
 */
package com.alrinor.library.imageloader;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.SparseArray;

/**
 * <p>Description : 位图缓存类</p>
 */
public class BitmapCache
{
	
	private LruCache<String, Bitmap> lruCache;
	
	// 资源图片一旦加载进内存就一直保留（一般是固定的按钮这种）。
	private SparseArray<Bitmap> resourceBitmaps;
	
	// 单例模式
	private static volatile BitmapCache instance;
	
	/**
	 * 私有构造函数
	 */
	private BitmapCache()
	{
		// Heap limit in KB, one eighth of which becomes the LRU budget; for example, a 256 MB heap
		// gives 262144 KB and a cache of 32768 KB.
		final long maxMemory = Runtime.getRuntime().maxMemory() / 1024;
		final int cacheSize = (int) (maxMemory / 8);
		
		lruCache = new BitmapLruCache(this, cacheSize); 
		
		resourceBitmaps = new SparseArray<Bitmap>();
	}
	
	/**
	 * 单例
	 */
	public static BitmapCache getInstance()
	{
		// 对象不存在
		if (instance == null)
		{
			// Double-checked locking: the volatile field plus the second null test inside the lock
			// let only one thread construct the cache.
			synchronized (BitmapCache.class)
			{
				// 对象仍不存在,新建对象
				if (instance == null)
				{
					instance = new BitmapCache();
				}
			}
		}
		return instance;
	}
	
	/**
	 * 取资源
	 */
	public final Bitmap getResourceBitmap(int resId)
	{
		Bitmap bitmap = resourceBitmaps.get(resId);
		// Hands back null for a recycled bitmap and forgets it, so LoadRequest.loadResourceImage
		// decodes a fresh copy.
		if (bitmap != null && bitmap.isRecycled())
		{
			bitmap = null;
			resourceBitmaps.remove(resId);
		}
		return bitmap;
	}
	
	/**
	 * 根据Key从LRU中取得缓存Bitmap
	 * @param key LRU的Key
	 */
	public final Bitmap getBitmap(String key)
	{
		return lruCache.get(key);
	}
	
	/**
	 * 将资源Bitmap存储到资源缓存
	 * @param resId 资源ID
	 * @param bitmap 需要存储在内存的Bitmap
	 */
	public final void putResourceBitmap(int resId, Bitmap bitmap)
	{
		resourceBitmaps.put(resId, bitmap);
	}
	
	/**
	 * 将Bitmap存储到LRU
	 * @param key LRU的Key
	 * @param bitmap 需要存储在内存的Bitmap
	 */
	public final void putBitmap(String key, Bitmap bitmap)
	{
		lruCache.put(key, bitmap);
	}
	
	/**
	 * 将Bitmap从LRU中移除
	 * @param key LRU的key
	 */
	public final void removeBitmap(String key)
	{
		lruCache.remove(key);
	}
	
}
