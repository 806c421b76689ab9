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

/**
 * Must be the manifest's Application class, because the base classes cast getApplication() to App.
 */
public class App extends Application {
	private static App instance = null;

	public static App getInstance() {
		return instance;
	}

	/**
	 * 异步加载
	 */
	public final void loadAsync(DataLoader source, RequestResult result) {
		// fetch runs on a new worker thread, and LoadRunnable posts the result back through
		// handler.
		new Thread(new LoadRunnable(this, source, result)).start();
	}

	public final void load(HashMap<String, String> params, RequestResult result) {
		RequestContext temp = new RequestContext(this, params, result);
		// handler is built during App construction on the main thread, so every onResult runs
		// there.
		Handler tempHandler = handler;
		if (NetworkUtil.isNetworkAvailable(temp.context)) {
			RequestThread requestThread = new RequestThread(tempHandler, temp.context, temp.params, temp.result);
			requestThread.start();
			// From here the started thread owns the result and delivers it.
			temp.result = null;
		} else {
			// Without network no thread starts, but the failure still goes through the handler, so
			// callers always get one asynchronous callback.
			temp.result.setResultCode(LoadState.UNCONNECT);
			temp.result.setTag(temp.context.getString(R.string.load_unnet));
			Message msg = tempHandler.obtainMessage();
			msg.setData(temp.result.toBundle());
			tempHandler.sendMessage(msg);
		}
	}

	/**
	 * Same as load, except that non-empty extras make RequestThread send a multipart post.
	 */
	public final void loadWithExtras(HashMap<String, String> params, HashMap<String, String> extras, RequestResult result) {
		RequestContext temp = new RequestContext(this, params, extras, result);
		Handler tempHandler = handler;
		if (NetworkUtil.isNetworkAvailable(temp.context)) {
			RequestThread requestThread = new RequestThread(tempHandler, temp.context, temp.params, temp.extras, temp.result);
			requestThread.start();
			temp.result = null;
		} else {
			temp.result.setResultCode(LoadState.UNCONNECT);
			temp.result.setTag(temp.context.getString(R.string.load_unnet));
			Message msg = tempHandler.obtainMessage();
			msg.setData(temp.result.toBundle());
			tempHandler.sendMessage(msg);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new MessageHandler(this);

}
