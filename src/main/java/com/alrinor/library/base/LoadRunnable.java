/*
 * Runnable that calls a DataLoader off the main thread and posts the outcome to App's handler.
 */
package com.alrinor.library.base;

import android.os.Message;

import com.alrinor.library.http.DataLoader;
import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;

final class LoadRunnable implements Runnable {
	final App app;
	private final DataLoader source;
	private final RequestResult result;

	LoadRunnable(App app, DataLoader source, RequestResult result) {
		this.app = app;
		this.source = source;
		this.result = result;
	}

	@Override
	public final void run() {
		// fetch runs on the worker thread; a null return is the only failure signal and maps to
		// LOAD_FAIL, while any string, even an empty one, counts as SUCCESS.
		String message = source.fetch();
		boolean loadFailed = message == null;
		if (loadFailed) {
			result.setResultCode(LoadState.LOAD_FAIL);
		} else {
			result.setResultCode(LoadState.SUCCESS);
			result.setMessage(message);
		}
		// Posting through handler moves delivery onto the handler's thread.
		Message msg = app.handler.obtainMessage();
		msg.setData(result.toBundle());
		app.handler.sendMessage(msg);
	}

}
