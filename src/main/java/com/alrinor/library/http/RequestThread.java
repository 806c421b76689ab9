/*
 * Worker thread that performs one signed POST and posts the outcome to the given handler. run
 * first fills any null rootUrl, appId or authKey on the result from string resources and writes
 * them back, so the delivered result shows the values that were used. It then builds a signature
 * from params and device data and encrypts it with authKey. Only the auth and apiid fields are
 * sent, so params reach the server solely inside the signature. A non-empty extras map switches
 * the request to a multipart upload of those files.
 */
package com.alrinor.library.http;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alrinor.library.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.message.BasicNameValuePair;

/**
 * HTTP请求线程
 */
public final class RequestThread extends Thread {

	private Handler handler;
	private Context context;
	private HashMap<String, String> params;
	private HashMap<String, String> extras;
	private RequestResult result;

	public RequestThread(Handler handler, Context context, HashMap<String, String> params, RequestResult result) {
		this.handler = handler;
		this.context = context;
		this.params = params;
		this.result = result;
	}

	public RequestThread(Handler handler, Context context, HashMap<String, String> params, HashMap<String, String> extras, RequestResult result) {
		this.handler = handler;
		this.context = context;
		this.params = params;
		this.extras = extras;
		this.result = result;
	}

	@Override
	public final void run() {
		String rootUrl = result.rootUrl;
		if (rootUrl == null) {
			rootUrl = this.context.getString(R.string.url_root);
			result.rootUrl = rootUrl;
		}
		String appid = result.appId;
		if (appid == null) {
			appid = this.context.getString(R.string.app_id);
			result.appId = appid;
		}
		String authKey = result.authKey;
		if (authKey == null) {
			authKey = this.context.getString(R.string.auth_key);
			result.authKey = authKey;
		}

		String response = null;

		// Built from the caller's map.
		String sign = SignBuilder.buildSign(params, context);
		// If encryption throws, SignBuilder.encrypt returns an empty string and the request still
		// goes out.
		String encrSign = SignBuilder.encrypt(sign, authKey);
		ArrayList<BasicNameValuePair> postParams = new ArrayList<BasicNameValuePair>();
		// 添加健签名密码
		postParams.add(new BasicNameValuePair("auth", encrSign));
		// 请求参数添加Appid
		postParams.add(new BasicNameValuePair("apiid", appid));

		try {
			// Null and empty extras both mean a plain form post.
			if (extras != null && extras.size() > 0) {
				response = HttpRequester.postMultipart(rootUrl, postParams, extras);
			} else {
				// 发送请求
				response = HttpRequester.postForm(rootUrl, postParams);
			}
		} catch (Exception e) {
			// Any exception, including a timeout, leaves response null, which becomes LOAD_FAIL
			// below.
			e.printStackTrace();
		}

		// A non-200 status also arrives as null, so it cannot be told apart from a network error.
		boolean loadFailed = response == null;
		if (loadFailed) {
			result.setResultCode(LoadState.LOAD_FAIL);
		} else {
			result.setResultCode(LoadState.SUCCESS);
			result.setMessage(response);
		}

		Message msg = handler.obtainMessage();
		msg.setData(result.toBundle());
		handler.sendMessage(msg);
		result = null;
	}

}
