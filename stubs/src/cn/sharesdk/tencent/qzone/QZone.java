package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

/**
 * Stand-in for ShareSDK's QZone platform: the plain stand-in Platform under the QZone name.
 */
public class QZone extends Platform {
	public QZone(Context context) {
		super(context);
	}
}
