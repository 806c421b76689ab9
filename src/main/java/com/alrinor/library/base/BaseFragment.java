/*
 * Fragment counterpart of BaseActivity: it wraps each load in a RequestResult that carries this
 * fragment's CallbackHolder and hands it to App through the host activity. getActivity must
 * therefore be non-null when a load starts. loadFromSource runs a DataLoader instead of an HTTP
 * request.
 */
package com.alrinor.library.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.alrinor.library.http.CallbackHolder;
import com.alrinor.library.http.DataLoader;
import com.alrinor.library.http.RequestHost;
import com.alrinor.library.http.RequestResult;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment implements RequestHost {

	protected CallbackHolder holder;

	/**
	 * 字符串加载
	 */
	public final void loadFromSource(DataLoader source) {
		// Only status 0 and the holder are set here; LoadRunnable fills in the result code and
		// message.
		RequestResult result = new RequestResult();
		result.setStatus(0);
		result.setCallback(holder);
		((App) getActivity().getApplication()).loadAsync(source, result);
	}

	public final void load(HashMap<String, String> params) {
		loadWithCode(params, 0);
	}

	public final void loadWithCode(HashMap<String, String> params, int status) {
		loadWithParams(params, status, null, null, null);
	}

	public final void loadWithParams(HashMap<String, String> params, int status, String rootUrl, String appid, String authKey) {
		RequestResult result = new RequestResult();
		result.setStatus(status);
		// Unlike in BaseActivity, the type is fixed at 0.
		result.setType(0);
		result.setCallback(holder);
		result.rootUrl = rootUrl;
		result.appId = appid;
		result.authKey = authKey;
		((App) getActivity().getApplication()).load(params, result);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		holder = new CallbackHolder();
		holder.owner = this;
	}

	@Override
	public void onDestroy() {
		// Clearing the holder makes MessageHandler drop late results from both the HTTP and
		// DataLoader paths.
		if (holder != null) {
			holder.release();
			holder = null;
		}
		super.onDestroy();
	}

}
