/*
 * Receives the local reload broadcast registered by LuckPageFragment and reruns that page's lazy
 * load, which re-reads the selected sign.
 */
package com.telrono.safeperiod.modules.luck.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** 本地广播接收器 */
final class ReloadReceiver extends BroadcastReceiver {

	final LuckPageFragment fragment;
	
	ReloadReceiver(LuckPageFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		fragment.onLazyLoad();
	}
}
