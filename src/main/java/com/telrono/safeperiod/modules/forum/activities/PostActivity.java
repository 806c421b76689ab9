/*
 * Shows one post's replies in a pull-to-refresh list and, when the post has a video, an inline
 * player. loadReplies sends the page named by currentPage through requestDefault, and onResult
 * parses the answer into Reply objects and hands them to the adapter. currentPage is the shared
 * cursor: onRefresh resets it to 1, onLoadMore advances it before the request, and onResult moves
 * it back when that request fails. loaded is false until the first page succeeds and is passed to
 * every showState call. On return from the full-screen player, onActivityResult resumes the inline
 * video.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.alrinor.library.widgets.RKXListView;
import com.alrinor.library.widgets.XListViewListener;
import com.baidu.cyberplayer.core.BVideoView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.forum.adapters.ReplyAdapter;
import com.telrono.safeperiod.modules.forum.entities.Post;
import com.telrono.safeperiod.modules.forum.entities.Reply;
import com.telrono.safeperiod.modules.forum.utils.videoplayer.RKBDPlayerController;
import com.telrono.safeperiod.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One post (extra "post"): its first floor and replies, ten to a page, and its video.
 */
public class PostActivity extends BaseActivity implements View.OnClickListener, LoadListener, XListViewListener {
	Post post;
	private RKLoadLayout loadLayout;
	private RKXListView listView;
	private ReplyAdapter adapter;
	private BVideoView videoView;
	/**
	 * 1-based page number sent as currentpage; the failure path in onResult never takes it below
	 * 1.
	 */
	private int currentPage = 1;
	private boolean loaded;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.forum_post);
		enableSwipeBack();
		// The "post" extra must be present, since post.title and post.id are read from it without
		// a check.
		post = (Post) getIntent().getSerializableExtra("post");
		findViewById(R.id.back).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText(post.title);

		adapter = new ReplyAdapter(this);
		adapter.setHandler(new PostHandler());
		loadLayout = (RKLoadLayout) findViewById(R.id.loadLayout);
		loadLayout.setListener(this);
		listView = (RKXListView) findViewById(R.id.lv_reply);
		listView.setPullRefreshEnable(true);
		// Load-more stays off until onResult learns from totalPage that another page exists.
		listView.setPullLoadEnable(false);
		listView.setRKXListViewListener(this);
		listView.setAdapter(adapter);

		// The player is set up only when hasVideo is 1 and a URL exists; otherwise videoView stays
		// null, which onActivityResult and onDestroy both check.
		if (post.hasVideo == 1 && post.videoUrl != null) {
			findViewById(R.id.video_container).setVisibility(View.VISIBLE);
			videoView = (BVideoView) findViewById(R.id.video_view);
			videoView.setVideoPath(post.videoUrl);
			RKBDPlayerController controller = (RKBDPlayerController) findViewById(R.id.player_controller);
			controller.setBDVideoView(videoView);
			controller.setOnFullScreenListener(new PostVideoFullScreenListener(this, this, videoView));
		}
		loadReplies();
	}

	private void loadReplies() {
		loadLayout.showState(LoadState.LOADING, loaded);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("m", "getReplyList");
		datas.put("postId", post.id);
		datas.put("currentpage", String.valueOf(currentPage));
		requestDefault(datas);
	}

	@Override
	public final void onResult(RequestResult result) {
		// Cleared only after a page is parsed and shown, so a non-success code, a status of 0 or
		// below, or any JSON or Gson exception all reach the failure branch.
		boolean hasError = true;
		if (result.getResultCode() == LoadState.SUCCESS) {
			try {
				JSONObject json = new JSONObject(result.getMessage());
				if (json.getInt("status") > 0) {
					JSONObject data = json.getJSONObject("data");
					// Page 2 of totalPage 3 keeps load-more on; page 3 of 3 turns it off.
					listView.setPullLoadEnable(currentPage < data.getInt("totalPage"));
					ArrayList<Reply> replies = new ArrayList<Reply>();
					JSONArray list = data.getJSONArray("list");
					for (int i = 0; i < list.length(); i++) {
						replies.add(GsonUtil.fromJson(list.getString(i), Reply.class));
					}
					// Load orientation 3: page 1 replaces the list, a later page is appended whole.
					if (currentPage == 1) {
						adapter.setReplies(replies, 3, 0);
					} else {
						// The page index passed is zero-based: page 2 is passed as 1.
						adapter.addReplies(replies, 3, currentPage - 1);
					}
					loadLayout.showState(LoadState.SUCCESS, loaded);
					// Set after showState, so the first success is shown with loaded still false.
					loaded = true;
					hasError = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (hasError) {
			// Undoes onLoadMore's increment so the cursor again names the last page that loaded;
			// page 1 stays 1.
			if (currentPage > 1) {
				currentPage--;
			}
			loadLayout.showState(LoadState.LOAD_FAIL, loaded);
		}
		listView.stopLoading();
	}

	@Override
	public final void onRetry() {
		loadReplies();
	}

	@Override
	public final void onRefresh() {
		currentPage = 1;
		loadReplies();
	}

	@Override
	public final void onLoadMore() {
		// Advanced before the request is sent; onResult rolls it back if the page fails.
		currentPage++;
		loadReplies();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Back from the full-screen player (request 8): play on inline from where it stopped.
		if (requestCode == 8 && videoView != null) {
			// The path is set again before starting; the seek is made only when the player
			// returned an Intent, with 0 when it lacks playPosition.
			videoView.setVideoPath(post.videoUrl);
			videoView.start();
			if (data != null) {
				videoView.seekTo(data.getIntExtra("playPosition", 0));
			}
		}
	}

	@Override
	public void onDestroy() {
		// Null when the post had no video or no URL.
		if (videoView != null) {
			videoView.stopPlayback();
		}
		super.onDestroy();
	}
}
