package com.umeng.a;

import android.content.Context;

/**
 * Stand-in for the statistics SDK's entry class as the app calls it (page start / end, session
 * pause / resume, init): every call is a no-op and nothing is recorded.
 */
public final class f {
	private f() {
	}

	public static void a() {
	}

	public static void a(String page) {
	}

	public static void b(String page) {
	}

	public static void a(Context context) {
	}

	public static void b(Context context) {
	}

	public static void c(Context context) {
	}
}
