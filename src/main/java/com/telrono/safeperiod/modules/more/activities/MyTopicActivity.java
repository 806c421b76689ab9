/*
 * Shows a paged, pull-to-refresh list of forum posts belonging to the signed-in user. Depending on
 * the post_type extra, it lists either the user's posts or their replies. requestPosts builds the
 * request parameters from the session user, postType and currentPage and passes them to
 * requestDefault. The reply arrives in onResult, which parses the JSON: page 1 replaces the
 * adapter contents, with the topList entries placed first, and later pages are appended. Pull-down
 * resets currentPage to 1, and pull-up raises it by one before requesting. A failed page beyond
 * the first is rolled back. RKLoadLayout shows the loading, empty and failure states, and its
 * retry calls requestPosts again.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.DisplayUtils;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.alrinor.library.widgets.RKXListView;
import com.alrinor.library.widgets.XListViewListener;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.forum.activities.PostActivity;
import com.telrono.safeperiod.modules.forum.adapters.PostAdapter;
import com.telrono.safeperiod.modules.forum.entities.Post;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyTopicActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener, LoadListener, XListViewListener {
	private RKLoadLayout loadLayout;
	private RKXListView listView;
	/**
	 * One-based page number sent as currentpage. It is changed before each request and decremented
	 * in onResult when that request fails.
	 */
	private int currentPage = 1;
	/**
	 * Set once page 1 has loaded successfully, and passed to every showState call.
	 */
	private boolean topListLoaded;
	private PostAdapter adapter;
	private UserInfo userInfo;
	/**
	 * true sends the myappName parameter and false sends mypostreplay, so the two modes fetch
	 * different lists.
	 */
	private boolean postType = true;
	private String pageTitle;
	/** mode of this page */
	private static int WAIT_LOADING = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_generalpost);
		enableSwipeBack();
		adapter = new PostAdapter(this);

		Intent intent = getIntent();
		pageTitle = intent.getStringExtra("mypost_title");
		// A missing extra defaults to the user's own posts.
		postType = intent.getBooleanExtra("post_type", true);
		// 加载布局
		loadLayout = (RKLoadLayout) findViewById(R.id.loadLayout);
		loadLayout.setListener(this);

		TextView textLeft = (TextView) findViewById(R.id.buttonLeft);
		textLeft.setVisibility(View.VISIBLE);
		textLeft.setOnClickListener(this);
		((TextView) findViewById(R.id.textTitle)).setText(pageTitle);
		findViewById(R.id.buttonRight).setVisibility(View.GONE);

		// 列表
		listView = (RKXListView) findViewById(R.id.listView);
		// HONEYCOMB is API level 11, so software layers are used only on API 12 and above.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB) {
			listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// TOP_PADDING is in dp; it is converted to pixels for the list's slide container.
		listView.getSlideContainer().setPadding(0,
				DisplayUtils.dpToPx(this, TOP_PADDING), 0, 0);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		// Pull-up stays off until a response reports more pages than the current one.
		listView.setPullLoadEnable(false);
		listView.setRKXListViewListener(this);
		listView.setAdapter(adapter);
		requestPosts();
	}

	@Override
	public void onRetry() {
		requestPosts();
	}

	private void requestPosts() {
		// The loading state is shown before the session check, so a signed-out user briefly sees
		// loading and then NODATA.
		loadLayout.showState(LoadState.LOADING, topListLoaded);

		HashMap<String, String> hashMap = new HashMap<String, String>();
		// The session is read again on every request, so signing in or out between refreshes takes
		// effect.
		userInfo = ((RKApplication) getApplication()).getSession();
		if (userInfo == null) {
			loadLayout.showState(LoadState.NODATA, topListLoaded);
		} else {

			hashMap.put("userName", userInfo.username);
			if (postType) {
				hashMap.put("myappName", "anquanqi");
			} else {
				hashMap.put("mypostreplay", "anquanqi");
			}
			hashMap.put("m", "getPostList");
			// The topic id is fixed, and mode is always WAIT_LOADING (1).
			hashMap.put("topicId", "21");
			hashMap.put("currentpage", String.valueOf(currentPage));
			hashMap.put("mode", String.valueOf(WAIT_LOADING));
			requestDefault(hashMap);
		}
	}

	@Override
	public void onResult(RequestResult result) {
		// Stays true unless the full success path runs, and it decides the page rollback below.
		boolean failed = true;
		if (result.getResultCode() == LoadState.SUCCESS) {
			try {
				String message = result.getMessage();
				JSONObject json = new JSONObject(message);
				// A status of 0 or less is a server-side refusal, and its msg text is shown.
				if (json.getInt("status") > 0) {

					JSONObject data = json.getJSONObject("data");
					int totalPage = data.getInt("totalPage");
					// Example: with totalPage 3, pages 1 and 2 enable pull-up, and page 3 disables
					// it.
					if (currentPage < totalPage) {
						listView.setPullLoadEnable(true);
					} else {
						listView.setPullLoadEnable(false);
					}
					ArrayList<Post> posts = new ArrayList<Post>();
					// Pinned entries from topList are included only for page 1, ahead of that
					// page's list entries.
					if (currentPage == 1) {
						JSONArray topList = data.getJSONArray("topList");
						for (int i = 0; i < topList.length(); i++) {
							// Each array entry is read as a JSON string and turned into a Post by
							// Gson.
							posts.add(parsePost(topList.getString(i)));
						}
					}
					JSONArray list = data.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						posts.add(parsePost(list.getString(i)));
					}
					if (currentPage == 1) {
						// Page 1 replaces the whole list, which is what makes pull-down refresh
						// discard older pages.
						adapter.setPosts(posts);
						topListLoaded = true;
					} else {
						adapter.addPosts(posts);
					}
					failed = false;
					loadLayout.setState(LoadState.SUCCESS);
				} else {
					String msg = json.getString("msg");
					loadLayout.showState(LoadState.LOAD_FAIL, msg,
							topListLoaded);
				}
			} catch (Exception e) {
				// Any parse error, including a missing key or a bad status field, shows the load
				// failure state.
				e.printStackTrace();
				loadLayout.showState(LoadState.LOAD_FAIL, topListLoaded);
			}
		} else {
			loadLayout.showState(LoadState.LOAD_FAIL, topListLoaded);
		}
		// The page that failed to load is asked for again by the next pull-up.
		if (failed && currentPage > 1) {
			currentPage--;
		}
		// Runs after every response, whatever the outcome, so the pull indicators are always
		// reset.
		listView.stopLoading();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLeft:
			finish();
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Refresh always goes back to page 1, which also re-fetches the topList.
		currentPage = 1;
		requestPosts();
	}

	@Override
	public void onLoadMore() {
		// The page is advanced before the request; onResult undoes the step if that page fails.
		currentPage++;
		requestPosts();
	}
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		Post item = (Post) adapter.getItem(position);
		Intent intent = new Intent(this, PostActivity.class);
		intent.putExtra("post", item);
		startActivity(intent);
	}

	/**
	 * Top padding of the list in dp.
	 */
	private static final int TOP_PADDING = 10;
	private static Post parsePost(String jsonResult) {
		return GsonUtil.fromJson(jsonResult, Post.class);
	}
	
}
