/*
 * Lets page JavaScript report an image URL: imageLoad posts it as message code 1 to the detail
 * activity's handler, which opens the image dialog.
 */
package com.telrono.safeperiod.modules.msg.activities;

import android.os.Message;
import android.webkit.JavascriptInterface;

public final class ImageJsInterface {
	final MsgDetailActivity activity;

	public ImageJsInterface(MsgDetailActivity activity) {
		this.activity = activity;
	}

	@JavascriptInterface
	public final void imageLoad(String url) {
		Message msg = activity.handler.obtainMessage();
		msg.what = 1;
		msg.obj = url;
		activity.handler.sendMessage(msg);
	}
}
