/*
 * Runs HomeActivity.checkVersion off the main thread; that call only starts RKCheckVersionService,
 * and the task's result is always null.
 */
package com.telrono.safeperiod;

import android.os.AsyncTask;

final class CheckVersionTask extends AsyncTask<Object, Object, Object> {
	final HomeActivity activity;

	CheckVersionTask(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		activity.checkVersion();
		return null;
	}
}
