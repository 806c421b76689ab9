/*
 * Handler that unpacks the RequestResult from each message and forwards it to the owner registered
 * in its CallbackHolder.
 */
package com.alrinor.library.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.alrinor.library.http.CallbackHolder;
import com.alrinor.library.http.RequestResult;

final class MessageHandler extends Handler {

	final App app;

	MessageHandler(App app) {
		super();
		this.app = app;
	}

	@Override
	public final void handleMessage(Message msg) {
		super.handleMessage(msg);

		Bundle data = msg.getData();
		RequestResult result = (RequestResult) data.getSerializable(RequestResult.bundleKey);
		// The holder is detached from the result before delivery, so the owner receives a result
		// with no callback attached.
		CallbackHolder holder = result.getCallback();
		result.setCallback(null);
		if (holder != null) {
			// done or a null owner means the host was destroyed, so the result is discarded.
			if (!holder.done && holder.owner != null) {
				holder.owner.onResult(result);
			}
		}
	}
}
