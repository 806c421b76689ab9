package com.baidu.android.pushservice;

/**
 * Stand-in for the Baidu push SDK's constants: only the login type MainActivity passes to
 * PushManager.startWork.
 */
public final class PushConstants {
	public static final int LOGIN_TYPE_API_KEY = 0;

	private PushConstants() {
	}
}
