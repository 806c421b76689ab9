/*
 * Reacts to a broadcast by reloading the collect list of the owning MyCollectActivity, then tells
 * its adapter to redraw the list.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CollectRefreshReceiver extends BroadcastReceiver {
	
	final MyCollectActivity activity;
	
	CollectRefreshReceiver(MyCollectActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		activity.loadCollects();
		activity.adapter.notifyDataSetChanged();
	}
}
