package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;

/**
 * Stand-in for the Baidu push SDK's PushManager: startWork answers at once with a bind broadcast
 * (error code 0) carrying a local test identity, delivered to the app's package; enableLbs does
 * nothing.
 */
public final class PushManager {
	public static final String TEST_APP_ID = "local-app";
	public static final String TEST_USER_ID = "local-test-user";
	public static final String TEST_CHANNEL_ID = "local-test-channel";

	private PushManager() {
	}

	public static void startWork(Context context, int loginType, String apiKey) {
		Intent intent = new Intent(FrontiaPushMessageReceiver.ACTION_BIND);
		intent.setPackage(context.getPackageName());
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_ERROR_CODE, 0);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_APP_ID, TEST_APP_ID);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_USER_ID, TEST_USER_ID);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_CHANNEL_ID, TEST_CHANNEL_ID);
		intent.putExtra(FrontiaPushMessageReceiver.EXTRA_REQUEST_ID, "bind");
		context.sendBroadcast(intent);
	}

	public static void enableLbs(Context context) {
	}
}
