package com.alrinor.library.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;

public final class DeviceInfo {

	/**
	 * IMEI is not readable by apps on current Android; the ANDROID_ID stands in as the device id.
	 */
	public static String getImei(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/**
	 * The SIM subscriber id is not readable by apps on current Android, so it is empty.
	 */
	public static String getImsi(Context context) {
		return "";
	}

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
