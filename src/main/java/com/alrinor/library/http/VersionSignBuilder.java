/*
 * Signature builder for version checks. buildSign produces the same string as
 * SignBuilder.buildSign but without the appChannel field. encryptVersion encrypts it with the
 * auth_key_check_version resource instead of a caller-given key. Any exception while reading the
 * key or encrypting yields an empty string.
 */
package com.alrinor.library.http;

import android.content.Context;
import android.os.Build;

import com.alrinor.library.R;
import com.alrinor.library.util.AppInfo;
import com.alrinor.library.util.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检测签名构造器
 */
public final class VersionSignBuilder {

	/**
	 * 密钥加密版本检测签名
	 */
	public static String encryptVersion(String sign, Context context) {
		String encrSign = "";

		try {
			// The key lookup sits inside the try, so a missing resource also gives an empty
			// result.
			String key = context.getString(R.string.auth_key_check_version);
			encrSign = AESUtil.encrypt(sign, key);
		} catch (Exception e) {
			encrSign = "";
			e.printStackTrace();
		}
		return encrSign;
	}

	public static String buildSign(HashMap<String, String> params, Context context) {
		StringBuilder builder = new StringBuilder();
		String auth = "jzabc";
		builder.append(auth);
		// The order follows HashMap iteration, so it is neither sorted nor guaranteed to match
		// insertion order.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			builder.append("&" + entry.getKey() + "=" + entry.getValue());
		}

		// 设备唯一标识
		String imei = DeviceInfo.getImei(context);
		builder.append("&IMEI=" + imei);

		// SIM卡序列号
		String imsi = DeviceInfo.getImsi(context);
		builder.append("&IMSI=" + imsi);

		// 手机品牌
		String brand = Build.MANUFACTURER;
		builder.append("&brand=" + brand);

		// 系统版本号
		String systemno = Build.VERSION.RELEASE;
		builder.append("&systemno=" + systemno);

		// 版本号
		String applyNo = AppInfo.getApplyNo(context);
		builder.append("&applyno=" + applyNo);

		// 当前时间
		long time = System.currentTimeMillis();
		builder.append("&time=" + time);

		return builder.toString();
	}

}
