package com.baidu.mobads;

import org.json.JSONObject;

/**
 * Stand-in for the Baidu ads banner listener, with the callbacks the app's ad listeners implement.
 */
public interface AdViewListener {
	void onAdClick(JSONObject info);

	void onAdFailed(String reason);

	void onAdReady(AdView adView);

	void onAdShow(JSONObject info);

	void onAdSwitch();

	void onVideoClickAd();

	void onVideoClickClose();

	void onVideoClickReplay();

	void onVideoError();

	void onVideoFinish();

	void onVideoStart();
}
