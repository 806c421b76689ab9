/*
 * Handles the detail screen's handler messages: code 1 carries an image URL and opens the image
 * dialog when the URL is non-empty.
 */
package com.telrono.safeperiod.modules.msg.activities;

import android.os.Handler;
import android.os.Message;

import com.alrinor.library.util.StringUtils;

final class MsgDetailHandler implements Handler.Callback {
	final MsgDetailActivity activity;

	MsgDetailHandler(MsgDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (msg.what == 1) {
			String link = (String) msg.obj;
			if (!StringUtils
					.isEmpty(link)) {
				activity.showImageDialog(link);
			}
		}
		// Returning true marks every message as handled, so Handler's own handleMessage is
		// skipped.
		return true;
	}
}
