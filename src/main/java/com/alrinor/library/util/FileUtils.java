package com.alrinor.library.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class FileUtils {

	/**
	 * Deletes a file, or a directory with everything in it.
	 */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	/**
	 * Writes the bitmap as JPEG to the app's external cache dir under fileName. Returns false when
	 * writing fails.
	 */
	public static boolean saveBitmap(Context context, Bitmap bitmap, String fileName) {
		try {
			FileOutputStream out = new FileOutputStream(new File(context.getExternalCacheDir(), fileName));
			try {
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
