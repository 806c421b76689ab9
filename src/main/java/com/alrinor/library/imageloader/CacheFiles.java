package com.alrinor.library.imageloader;

import android.content.Context;
import android.os.Environment;

import com.alrinor.library.util.Md5Hasher;

import java.io.File;

public final class CacheFiles
{
	
	/**
	 * 获取缓存目录
	 * 
	 * @param context 上下文
	 * @return 缓存目录的文件对象
	 */
	public static File getCacheDirectory(Context context)
	{
		File appCacheDir;
		// Uses the external app files dir when mounted, else internal storage. The same URL can
		// map to a different directory if the storage state changes.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			appCacheDir = new File(context.getExternalFilesDir(null), "imagesCache");
		}
		else
		{
			appCacheDir = new File(context.getFilesDir(), "imagesCache");
		}
		// Creates the directory when absent, so callers can write files into it directly.
		appCacheDir.mkdirs();
		return appCacheDir;
	}
	
	/**
	 * 创建文件名称
	 * 
	 * @param url 文件名称
	 * @return 文件名称
	 */
	public static String buildCacheFileName(String url)
	{
		// The MD5 of the URL plus its extension. The same URL always gives the same file name, and
		// the kept extension lets the GIF and disk-clear checks recognise the type.
		return Md5Hasher.md5(url) + getFileExtension(url);
	}
	
	/**
	 * 创建文件路径
	 * 
	 * @param url 文件名称
	 * @param context 资源路径
	 * @return 文件路径
	 */
	public static String getCacheFilePath(String url, Context context)
	{
		return getCacheDirectory(context) + "/" + buildCacheFileName(url);
	}
	
	/**
	 * 判断是否是GIF文件
	 * 
	 * @param url 文件路径
	 * @return 是否是Gif文件
	 */
	public static boolean isGifFile(String url)
	{
		String ext = getFileExtension(url);
		// Only all-lower or all-upper case matches. ".Gif" is not treated as a GIF.
		return ".gif".equals(ext) || ".GIF".equals(ext);
	}
	
	private static String getFileExtension(String filePath)
	{
		// Takes everything from the last "." of the last path segment and keeps the dot, e.g.
		// "a/b.jpg" gives ".jpg". A last segment without a dot gives "".
		int dot = filePath.lastIndexOf(".");
		return dot > filePath.lastIndexOf("/") ? filePath.substring(dot) : "";
	}
	
}
