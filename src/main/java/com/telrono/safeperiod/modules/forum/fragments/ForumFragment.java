/*
 * Shows the post list of forum section 21. Each request sends the page number and the sort mode.
 * onResult parses the JSON reply: on page 1 it fills the section header and replaces the list, and
 * on later pages it appends. Pull-down refresh resets to page 1, while pull-up advances
 * currentPage before the request, and onResult steps it back on failure. A tap on the header opens
 * the section intro, and the add button opens the post editor. Any started activity that returns
 * result code 115 triggers a refresh, and tapping a post opens it with the Post as an extra.
 */
package com.telrono.safeperiod.modules.forum.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.DisplayUtils;
import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.alrinor.library.widgets.RKXListView;
import com.alrinor.library.widgets.XListViewListener;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseFragment;
import com.telrono.safeperiod.modules.forum.activities.AddPostActivity;
import com.telrono.safeperiod.modules.forum.activities.PostActivity;
import com.telrono.safeperiod.modules.forum.activities.TopicIntroActivity;
import com.telrono.safeperiod.modules.forum.adapters.PostAdapter;
import com.telrono.safeperiod.modules.forum.entities.Post;
import com.telrono.safeperiod.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumFragment extends BaseFragment implements View.OnClickListener, 
	AdapterView.OnItemClickListener, LoadListener, XListViewListener {
	
	/**
	 * Static, so every instance sends the same sort mode; this class only reads it, so it stays 1.
	 */
	private static int sortMode = 1;
	
	private RelativeLayout header;
	private ImageView plateIcon;
	private TextView plateTitle, plateSummary;
	private RKXListView listView;
	private RKLoadLayout loadLayout;
	private PostAdapter adapter;
	/**
	 * The page asked for last. Page 1 also brings the pinned list and the section info.
	 */
	private int currentPage = 1;
	
	/**
	 * Set once the first page has been shown and never cleared; every showState call receives it.
	 */
	private boolean hasLoaded;
	
	/**
	 * Turns one JSON object string from topList or list into a Post.
	 */
	private static Post parsePost(String json){
		return GsonUtil.fromJson(json, Post.class);
	}
	
	@Override
	public final void onRetry() {
		// Retry sends the same request again, with the current page number.
		onLazyLoad();
	}

	@Override
	public final void onResult(RequestResult result) {
		// Clears the flag set in onLazyLoad. failed stays true unless the whole success path below
		// completes.
		loading = false;
		boolean failed = true;
		if (result.getResultCode() == LoadState.SUCCESS) {
			header.setVisibility(View.VISIBLE);
			try {
				String message = result.getMessage();
				JSONObject json = new JSONObject(message);
				// A positive status means success; otherwise the server's msg is shown as the
				// failure text.
				if (json.getInt("status") > 0) {
					JSONObject data = json.getJSONObject("data");
					int total = data.getInt("totalPage");
					// Pull-up loading stays on only while pages remain. With totalPage 3, pages 1
					// and 2 leave it enabled and page 3 turns it off.
					if(currentPage < total){
						listView.setPullLoadEnable(true);
					}else{
						listView.setPullLoadEnable(false);
					}
					ArrayList<Post> posts = new ArrayList<Post>();
					// Pinned posts from topList come first, and only with page 1, so later pages
					// don't repeat them.
					if(currentPage == 1){
						JSONArray topList = data.getJSONArray("topList");
						for(int i = 0; i < topList.length(); i++){
							posts.add(parsePost(topList.getString(i)));
						}
					}
					JSONArray array = data.getJSONArray("list");
					for(int i = 0; i < array.length(); i++){
						posts.add(parsePost(array.getString(i)));
					}
					// Page 1 replaces the adapter's list and fills the header from plateInfo;
					// later pages are appended to what is shown.
					if(currentPage == 1){
						JSONObject object = data.getJSONObject("plateInfo");
						String iconUrl = object.getString("icon");
						String title = object.getString("title");
						String summary = object.getString("summary");
						ImageLoader.getInstance().displayImageWithDefault(
								iconUrl, plateIcon, R.drawable.bg_default_topic_icon);
						plateTitle.setText(title);
						plateSummary.setText(summary);
						adapter.setPosts(posts);
						hasLoaded = true;
						// A tab switch (tryLazyLoad) no longer loads the page again.
						dataLoaded = true;
					}else{
						adapter.addPosts(posts);
					}
					failed = false;
					loadLayout.setState(LoadState.SUCCESS);
				}else{
					String error = json.getString("msg");
					loadLayout.showState(LoadState.LOAD_FAIL, error, hasLoaded);
				}
			} catch (Exception e) {
				e.printStackTrace();
				loadLayout.showState(LoadState.LOAD_FAIL, hasLoaded);
			}
		} else {
			loadLayout.showState(LoadState.LOAD_FAIL, hasLoaded);
		}
		// The page that failed to load is asked for again by the next pull-up.
		if (failed && currentPage > 1) {
			currentPage--;
		}
		// Ends the list's refresh or load-more indicator on every path, success or failure.
		listView.stopLoading();
	}

	@Override
	public final void onRefresh() {
		// Starting over at page 1 makes onResult replace the list instead of appending to it.
		currentPage = 1;
		onLazyLoad();
	}

	@Override
	public final void onLoadMore() {
		// The page advances before the request, because onResult reads currentPage to choose
		// between appending and replacing; a failed load moves it back.
		currentPage++;
		onLazyLoad();
	}
	
	@Override
	protected final void onLazyLoad() {
		// Marks a request in flight; onResult clears it.
		loading = true;
		loadLayout.showState(LoadState.LOADING, hasLoaded);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("m", "getPostList");
		// The section id is fixed at 21, matching the "lastPage" extras sent in onClick.
		hashMap.put("topicId", "21");
		hashMap.put("currentpage", String.valueOf(currentPage));
		hashMap.put("mode", String.valueOf(sortMode));
		requestPost(hashMap);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode, not requestCode, so any started activity that returns 115 makes
		// the list refresh, not only AddPostActivity, which is started with request code 115.
		switch(resultCode){
		case 115:
			listView.autoRefresh();
			break;
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch(v.getId()){
		case R.id.header:
			intent.setClass(getActivity(), TopicIntroActivity.class);
			intent.putExtra("lastPage", "21");
			startActivityForResult(intent, 323);
			break;
		case R.id.btn_add_post:
			intent.setClass(getActivity(), AddPostActivity.class);
			intent.putExtra("lastPage", "21");
			startActivityForResult(intent, 115);
			break;
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup view = (ViewGroup)inflater.inflate(R.layout.fragment_forum, container, false);
		adapter = new PostAdapter(getActivity());
		loadLayout = (RKLoadLayout)view.findViewById(R.id.layout_load);
		loadLayout.setListener(this);
		header = (RelativeLayout)view.findViewById(R.id.header);
		header.setOnClickListener(this);
		view.findViewById(R.id.btn_add_post).setOnClickListener(this);
		plateIcon = (ImageView)view.findViewById(R.id.plate_icon);
		plateTitle = (TextView)view.findViewById(R.id.plate_title);
		plateSummary = (TextView)view.findViewById(R.id.plate_summary);
		listView = (RKXListView)view.findViewById(R.id.lv_post);
		// The strict check leaves API 11 itself out; setLayerType exists only from API 11 on.
		if(Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB){
			listView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// Adds 10 dp of top padding to the list's slide container, converted to pixels for the
		// screen's density.
		listView.getSlideContainer().setPadding(0, DisplayUtils.dipToPx(getActivity(), 10.0F), 0, 0);
		listView.setOnItemClickListener(this);
		listView.setPullRefreshEnable(true);
		// Pull-up stays off until onResult learns that more than one page exists.
		listView.setPullLoadEnable(false);
		listView.setRKXListViewListener(this);
		listView.setAdapter(adapter);
		
		// The first request starts as soon as the view is built, with currentPage 1, as the new
		// adapter is empty.
		currentPage = 1;
		onLazyLoad();
		
		return view;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reading through the parent's adapter keeps position right if the list wraps the adapter,
		// as a ListView with header views does.
		Post post = (Post) parent.getAdapter().getItem(position);
		Intent intent = new Intent(getActivity(), PostActivity.class);
		// Post is Serializable, which lets it travel as this extra.
		intent.putExtra("post", post);
		startActivity(intent);
	}
}
