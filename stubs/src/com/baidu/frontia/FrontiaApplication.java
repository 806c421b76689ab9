package com.baidu.frontia;

import android.content.Context;

/**
 * Stand-in for the Baidu Frontia SDK's application hook: initFrontiaApplication does nothing.
 */
public class FrontiaApplication {
	public static void initFrontiaApplication(Context context) {
	}
}
