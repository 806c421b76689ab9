/*
 * Application subclass that runs load requests on background threads and delivers their results
 * through one shared handler. The static instance is set in onCreate, so getInstance returns null
 * before then. load and loadWithExtras check connectivity first. With a network, they start a
 * RequestThread that posts its RequestResult to handler. Without one, they mark the result
 * UNCONNECT and post it to that same handler themselves. loadAsync runs a DataLoader on a new
 * thread through LoadRunnable, which also posts to handler.
 */
package com.alrinor.library.base;

import android.annotation.SuppressLint;
import android.app.Application;
import android.os.Handler;
import android.os.Message;

import com.alrinor.library.R;
import com.alrinor.library.http.DataLoader;
import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestContext;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.http.RequestThread;
import com.alrinor.library.util.NetworkUtil;

import java.util.HashMap;

public class App extends Application {
	private static App instance = null;

	public static App getInstance() {
		return instance;
	}

	/**
	 * 异步加载
	 */
	public final void loadAsync(DataLoader source, RequestResult result) {
		new Thread(new LoadRunnable(this, source, result)).start();
	}

	public final void load(HashMap<String, String> params, RequestResult result) {
		RequestContext request = new RequestContext(this, params, result);
		if (NetworkUtil.isNetworkAvailable(request.context)) {
			RequestThread requestThread = new RequestThread(handler, request.context, request.params, request.result);
			requestThread.start();
			request.result = null;
		} else {
			// No request is made; the tag carries the R.string.load_unnet text, and the result
			// goes through handler like a finished request.
			request.result.setResultCode(LoadState.UNCONNECT);
			request.result.setTag(request.context.getString(R.string.load_unnet));
			Message msg = handler.obtainMessage();
			msg.setData(request.result.toBundle());
			handler.sendMessage(msg);
		}
	}

	public final void loadWithExtras(HashMap<String, String> params, HashMap<String, String> extras, RequestResult result) {
		RequestContext request = new RequestContext(this, params, extras, result);
		if (NetworkUtil.isNetworkAvailable(request.context)) {
			RequestThread requestThread = new RequestThread(handler, request.context, request.params, request.extras, request.result);
			requestThread.start();
			// Same flow as load, except extras go to RequestThread, where a non-empty map switches
			// to a multipart upload.
			request.result = null;
		} else {
			request.result.setResultCode(LoadState.UNCONNECT);
			request.result.setTag(request.context.getString(R.string.load_unnet));
			Message msg = handler.obtainMessage();
			msg.setData(request.result.toBundle());
			handler.sendMessage(msg);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	/**
	 * Shared by every load path; LoadRunnable reaches it through this package-visible field.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new MessageHandler(this);

}
