package com.alrinor.library.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public final class StorageDirs {

	/**
	 * getFile
	 * 
	 * @param context
	 * @param fileName
	 * @param category
	 * @return File
	 */
	public static File getFile(Context context, String fileName, String category) {
		return new File(getStorageDir(context, category, true) + "/" + fileName);
	}

	/**
	 * getStorageDir
	 * 
	 * @param context
	 * @param category
	 * @param permanent
	 * @return File
	 */
	public static File getStorageDir(Context context, String category, boolean permanent) {

		File storageDir = null;

		if (permanent) {
			storageDir = context.getExternalFilesDir(null);
		} else {
			storageDir = context.getExternalCacheDir();
		}

		if (category != null && !"".equals(category)) {
			storageDir = new File(storageDir + "/" + category);
			storageDir.mkdirs();
		}
		return storageDir;
	}

	/**
	 * isExternalStorageMounted
	 * 
	 * @return Boolean
	 */
	public static Boolean isExternalStorageMounted() {
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
}
