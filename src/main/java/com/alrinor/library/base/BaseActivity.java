/*
 * Activity base that builds one RequestResult per load call, attaches this activity's
 * CallbackHolder and passes it to App. App's handler later calls onResult on this activity through
 * the holder. The shorter load methods fill in zero status and null overrides; RequestThread
 * replaces a null rootUrl, appid or authKey with string resources. onDestroy releases the holder
 * so that results arriving later are dropped.
 */
package com.alrinor.library.base;

import android.app.Activity;
import android.os.Bundle;

import com.alrinor.library.http.CallbackHolder;
import com.alrinor.library.http.RequestHost;
import com.alrinor.library.http.RequestResult;

import java.util.HashMap;

public abstract class BaseActivity extends Activity implements RequestHost {

	protected CallbackHolder holder;

	public final void load(HashMap<String, String> params) {
		loadWithCode(params, 0);
	}

	public final void loadWithCode(HashMap<String, String> params, int status) {
		loadWithParams(params, status, 0, null, null, null);
	}

	/**
	 * The type is set only here; loadWithExtrasAndParams leaves it at its default of 0.
	 */
	public final void loadWithParams(HashMap<String, String> params, int status, int type, String rootUrl, String appid, String authKey) {
		RequestResult result = new RequestResult();
		result.setStatus(status);
		result.setType(type);
		result.setCallback(holder);
		result.rootUrl = rootUrl;
		result.appId = appid;
		result.authKey = authKey;
		((App) getApplication()).load(params, result);
	}

	public final void loadWithExtras(HashMap<String, String> params, HashMap<String, String> extras) {
		loadWithExtrasAndParams(params, extras, 0, null, null, null);
	}

	public final void loadWithExtrasAndParams(HashMap<String, String> params, HashMap<String, String> extras, int status, String rootUrl, String appid, String authKey) {
		RequestResult result = new RequestResult();
		result.setStatus(status);
		result.setCallback(holder);
		result.rootUrl = rootUrl;
		result.appId = appid;
		result.authKey = authKey;
		((App) getApplication()).loadWithExtras(params, extras, result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The holder exists only from onCreate on; a load started earlier would carry a null
		// holder, and MessageHandler would deliver its result to no one.
		holder = new CallbackHolder();
		holder.owner = this;
	}

	@Override
	protected void onDestroy() {
		// release sets done and clears owner, so a result still in flight is skipped by
		// MessageHandler instead of reaching a destroyed activity.
		if (holder != null) {
			holder.release();
			holder = null;
		}
		super.onDestroy();
	}

}
