/*
 * Runs one article search off the UI thread and feeds the outcome into SearchViewActivity's load
 * layout and result adapter. doInBackground posts the keyword as a form and returns the raw
 * response, or null after any exception. onPostExecute then parses it on the UI thread and sets
 * NODATA, SUCCESS or LOAD_FAIL.
 */
package com.telrono.safeperiod.modules.msg.activities;

import android.os.AsyncTask;

import com.alrinor.library.http.HttpRequester;
import com.alrinor.library.http.LoadState;
import com.alrinor.library.util.StringUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

// 按关键字搜索文章
final class SearchTask extends AsyncTask<Object, Void, String> {
	final SearchViewActivity activity;
	/**
	 * Arrives already URL-encoded from SearchViewActivity.search, so "a b" comes in as "a+b".
	 */
	private String keyword;

	public SearchTask(SearchViewActivity activity, String query) {
		this.activity = activity;
		this.keyword = query;
	}

	private String fetchResults() {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("action", "searcharc"));
		params.add(new BasicNameValuePair("key", keyword));
		String link = activity.getApplicationContext().getString(
				R.string.news_search_link);
		String result = null;
		try {
			result = HttpRequester.postForm(link, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	protected final String doInBackground(Object... args) {
		return fetchResults();
	}

	@Override
	protected final void onPostExecute(String result) {
		super.onPostExecute(result);
		// A failed request, an empty response or a parse error shows LOAD_FAIL with its retry.
		if (!StringUtils.isEmpty(result)) {
			try {
				ArrayList<NewsItem> items = new ArrayList<NewsItem>();
				if (!StringUtils.isEmpty(result)) {
					// Expects {"data":[{"id":"5","title":"x"}]}; a missing key throws
					// JSONException, which the catch turns into LOAD_FAIL.
					JSONObject rootJson = new JSONObject(result);
					JSONArray newsJsonArray = rootJson.getJSONArray("data");
					for (int i = 0; i < newsJsonArray.length(); ++i) {
						NewsItem newsItem = new NewsItem();
						JSONObject newsItemJson = newsJsonArray.getJSONObject(i);
						newsItem.mid = newsItemJson.getString("id");
						newsItem.title = newsItemJson.getString("title");
						items.add(newsItem);
					}
				}
				// An empty data array gives NODATA and leaves the adapter untouched.
				if (items.size() == 0) {
					activity.loadLayout.setState(LoadState.NODATA);
				} else {
					activity.loadLayout.setState(LoadState.SUCCESS);// 数据已加载完成了
					activity.resultAdapter.setItems(items);
				}
			} catch (Exception e) {
				e.printStackTrace();
				activity.loadLayout.setState(LoadState.LOAD_FAIL);
			}
		} else {
			activity.loadLayout.setState(LoadState.LOAD_FAIL);
		}
	}
}
