/*
 * Turns each broadcast whose action is one of the constants below into the matching abstract
 * callback, reading the extras listed below; any other action is ignored, and a missing error code
 * reads as 0. In this stub the actions are its own strings, so callbacks run only for broadcasts
 * the app's code sends, such as the bind from this stub's PushManager.startWork, unlike the Baidu
 * SDK, whose push service sends the receiver its own broadcasts.
 */
package com.baidu.frontia.api;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Stand-in for the Baidu Frontia push receiver base class: onReceive hands each of the actions
 * below, with the extras below, to the matching abstract callback. Subclasses are declared in the
 * manifest with these actions in their intent-filter.
 */
public abstract class FrontiaPushMessageReceiver extends BroadcastReceiver {
	public static final String ACTION_BIND = "com.baidu.frontia.stub.BIND";
	public static final String ACTION_UNBIND = "com.baidu.frontia.stub.UNBIND";
	public static final String ACTION_MESSAGE = "com.baidu.frontia.stub.MESSAGE";
	public static final String ACTION_NOTIFICATION_CLICKED = "com.baidu.frontia.stub.NOTIFICATION_CLICKED";
	public static final String ACTION_SET_TAGS = "com.baidu.frontia.stub.SET_TAGS";
	public static final String ACTION_DEL_TAGS = "com.baidu.frontia.stub.DEL_TAGS";
	public static final String ACTION_LIST_TAGS = "com.baidu.frontia.stub.LIST_TAGS";

	public static final String EXTRA_ERROR_CODE = "error_code"; // int
	public static final String EXTRA_APP_ID = "app_id";
	public static final String EXTRA_USER_ID = "user_id";
	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_REQUEST_ID = "request_id";
	public static final String EXTRA_MESSAGE = "message";
	public static final String EXTRA_TITLE = "title";
	public static final String EXTRA_DESCRIPTION = "description";
	public static final String EXTRA_CUSTOM_CONTENT = "custom_content";
	public static final String EXTRA_TAGS = "tags"; // string array list
	public static final String EXTRA_SUCCESS_TAGS = "success_tags"; // string array list
	public static final String EXTRA_FAIL_TAGS = "fail_tags"; // string array list

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		int code = intent.getIntExtra(EXTRA_ERROR_CODE, 0);
		String requestId = intent.getStringExtra(EXTRA_REQUEST_ID);
		if (ACTION_BIND.equals(action)) {
			onBind(context, code, intent.getStringExtra(EXTRA_APP_ID), intent.getStringExtra(EXTRA_USER_ID),
					intent.getStringExtra(EXTRA_CHANNEL_ID), requestId);
		} else if (ACTION_UNBIND.equals(action)) {
			onUnbind(context, code, requestId);
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra(EXTRA_MESSAGE), intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_NOTIFICATION_CLICKED.equals(action)) {
			onNotificationClicked(context, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_DESCRIPTION),
					intent.getStringExtra(EXTRA_CUSTOM_CONTENT));
		} else if (ACTION_SET_TAGS.equals(action)) {
			onSetTags(context, code, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
		} else if (ACTION_DEL_TAGS.equals(action)) {
			onDelTags(context, code, intent.getStringArrayListExtra(EXTRA_SUCCESS_TAGS),
					intent.getStringArrayListExtra(EXTRA_FAIL_TAGS), requestId);
		} else if (ACTION_LIST_TAGS.equals(action)) {
			onListTags(context, code, intent.getStringArrayListExtra(EXTRA_TAGS), requestId);
		}
	}

	public abstract void onBind(Context context, int errorCode, String appId, String userId, String channelId,
			String requestId);

	public abstract void onUnbind(Context context, int errorCode, String requestId);

	public abstract void onMessage(Context context, String message, String customContent);

	public abstract void onNotificationClicked(Context context, String title, String description,
			String customContent);

	public abstract void onSetTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onDelTags(Context context, int errorCode, List<String> successTags, List<String> failTags,
			String requestId);

	public abstract void onListTags(Context context, int errorCode, List<String> tags, String requestId);
}
