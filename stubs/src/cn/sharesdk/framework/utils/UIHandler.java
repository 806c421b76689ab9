package cn.sharesdk.framework.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for ShareSDK's main-thread helper: sendEmptyMessage posts the message to the callback
 * on the main looper.
 */
public final class UIHandler {
	private UIHandler() {
	}

	public static boolean sendEmptyMessage(int what, Handler.Callback callback) {
		return new Handler(Looper.getMainLooper(), callback).sendEmptyMessage(what);
	}
}
