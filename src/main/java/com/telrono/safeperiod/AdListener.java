package com.telrono.safeperiod;

import android.app.Activity;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

/**
 * Every callback is empty and the activity field is never read, so ad failures and clicks change
 * nothing in the activity (MainActivity, or the older CalendarActivity and ResultActivity).
 */
final class AdListener implements AdViewListener {
	final Activity activity;

	AdListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAdClick(JSONObject info) {
	}

	@Override
	public final void onAdFailed(String reason) {
	}

	@Override
	public final void onAdReady(AdView adView) {
	}

	@Override
	public final void onAdShow(JSONObject info) {
	}

	@Override
	public final void onAdSwitch() {
	}

	@Override
	public final void onVideoClickAd() {
	}

	@Override
	public final void onVideoClickClose() {
	}

	@Override
	public final void onVideoClickReplay() {
	}

	@Override
	public final void onVideoError() {
	}

	@Override
	public final void onVideoFinish() {
	}

	@Override
	public final void onVideoStart() {
	}
}
