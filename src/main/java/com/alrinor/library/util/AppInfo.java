/*
 * Reads the app's label, version code and version name from the package manager for the app's own
 * package. Both version getters share one lookup, which turns a missing package into an
 * IllegalStateException.
 */
package com.alrinor.library.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class AppInfo {

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}

	/**
	 * The version code as a string, sent as "applyno" in request signs.
	 */
	public static String getApplyNo(Context context) {
		return String.valueOf(getPackageInfo(context).versionCode);
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * Flags 0 asks for the basic package info only, which already holds versionCode and
	 * versionName.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
