/*
 * Implements every AdViewListener callback, banner and video alike, with an empty body, so ad
 * clicks, failures, readiness, shows, switches and video events are received but change nothing on
 * the message detail screen.
 */
package com.telrono.safeperiod.modules.msg.activities;

import com.baidu.mobads.AdView;
import com.baidu.mobads.AdViewListener;

import org.json.JSONObject;

final class MsgAdListener implements AdViewListener {
	final MsgDetailActivity activity;

	MsgAdListener(MsgDetailActivity activity) {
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
