/*
 * Builds the plain signature string for RequestThread and encrypts it with the request's auth key.
 * buildSign starts from a fixed prefix and appends each caller parameter as &key=value in HashMap
 * iteration order. It then appends device and app fields, the current time in milliseconds and the
 * channel resource. encrypt delegates to AESUtil and returns an empty string on any exception.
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
 * 签名构造器
 */
public final class SignBuilder {

	/**
	 * 密钥加密签名
	 */
	static String encrypt(String sign, String key) {
		String encrSign = "";
		try {
			encrSign = AESUtil.encrypt(sign, key);
		} catch (Exception e) {
			encrSign = "";
			e.printStackTrace();
		}
		return encrSign;
	}

	/**
	 * 创建签名
	 */
	static String buildSign(HashMap<String, String> params, Context context) {
		StringBuilder builder = new StringBuilder();
		String auth = "jzabc";
		builder.append(auth);

		for (Map.Entry<String, String> entry : params.entrySet()) {
			// Keys and values are joined as-is with no escaping; a null value appears as the text
			// null.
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
		// The millisecond timestamp makes two otherwise identical requests produce different
		// signatures.
		builder.append("&time=" + time);

		// 渠道标识码
		String appChannel = context.getString(R.string.app_channel);
		builder.append("&appChannel=" + appChannel);

		return builder.toString();
	}

}
