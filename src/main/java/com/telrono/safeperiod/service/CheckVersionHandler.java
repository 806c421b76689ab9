package com.telrono.safeperiod.service;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the update dialog on the main thread; msg.obj is the download address.
 */
final class CheckVersionHandler extends Handler {

	private final RKCheckVersionService service;

	CheckVersionHandler(RKCheckVersionService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			RKCheckVersionService.showUpdateDialog(service, (String) msg.obj);
		}
	}
}
