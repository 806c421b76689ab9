/*
 * Fetches message categories in the background by posting action=gettypes and isencrypt=1 to the
 * apiUrl string resource, then on the main thread stores the response's data field in the internal
 * file MessageCategory.dat. A failed request, an empty response, or JSON without a data string
 * leaves the file untouched.
 */
package com.telrono.safeperiod;

import android.os.AsyncTask;

import com.alrinor.library.http.HttpRequester;
import com.alrinor.library.util.InternalFileStore;
import com.alrinor.library.util.StringUtils;
import com.telrono.safeperiod.app.RKApplication;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

final class MessageCategoryTask extends AsyncTask<Object, Object, Object> {
	final HomeActivity activity;

	MessageCategoryTask(HomeActivity activity) {
		this.activity = activity;
	}

	/**
	 * 请求消息类别信息接口
	 * 
	 * @return 接口返回的内容，请求失败时为null
	 */
	private String requestCategories() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "gettypes"));
		params.add(new BasicNameValuePair("isencrypt", "1"));
		String apiUrl = activity.getApplicationContext().getString(R.string.apiUrl);
		String result = null;
		try {
			// Any exception is printed and swallowed, so the task's result is null and
			// onPostExecute returns early.
			result = HttpRequester.postForm(apiUrl, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return requestCategories();
	}

	@Override
	protected final void onPostExecute(Object result) {
		String msg = (String) result;
		super.onPostExecute(msg);
		if (StringUtils.isEmpty(msg)) {
			return;
		}
		try {
			String data = new JSONObject(msg).getString("data");
			// 将消息类别信息写入文件
			InternalFileStore fileStore = new InternalFileStore(RKApplication.getInstance());
			fileStore.writeFile("MessageCategory.dat", data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
