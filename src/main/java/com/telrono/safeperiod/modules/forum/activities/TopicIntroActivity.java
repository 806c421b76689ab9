/*
 * Fetches a topic's intro, using the id read from the "lastPage" extra as topicId, and fills the
 * intro views from the parsed TopicIntro. loadIntro shows the loading state and sends the request;
 * onResult either fills every view and marks success or shows the failure state, and onRetry
 * simply calls loadIntro again. The level_intro view opens LevelIntroActivity.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.forum.entities.TopicIntro;
import com.telrono.safeperiod.util.GsonUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The intro of the topic (extra lastPage, its id), with the way to the level intro.
 */
public class TopicIntroActivity extends BaseActivity implements View.OnClickListener, LoadListener {
	private RKLoadLayout loadLayout;
	private String topicId;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.forum_topic_intro);
		enableSwipeBack();
		topicId = getIntent().getStringExtra("lastPage");
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.level_intro).setOnClickListener(this);
		((TextView) findViewById(R.id.title)).setText("版块介绍");
		loadLayout = (RKLoadLayout) findViewById(R.id.loadLayout);
		loadLayout.setListener(this);
		loadIntro();
	}

	private void loadIntro() {
		// Every showState call on this screen passes false.
		loadLayout.showState(LoadState.LOADING, false);
		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("m", "getTopicIntro");
		datas.put("topicId", topicId);
		requestDefault(datas);
	}

	@Override
	public final void onResult(RequestResult result) {
		if (result.getResultCode() == LoadState.SUCCESS) {
			try {
				JSONObject json = new JSONObject(result.getMessage());
				if (json.getInt("status") > 0) {
					// The data object is read back as a JSON string and mapped by Gson onto
					// TopicIntro.
					TopicIntro intro = GsonUtil.fromJson(json.getString("data"), TopicIntro.class);
					ImageLoader.getInstance().displayImageWithDefault(intro.iconUrl,
							(ImageView) findViewById(R.id.intro_icon), R.drawable.bg_default_topic_icon);
					((TextView) findViewById(R.id.intro_title)).setText(intro.title);
					((TextView) findViewById(R.id.intro_post_num)).setText("帖子 " + intro.postNum);
					((TextView) findViewById(R.id.intro_summary)).setText(intro.summary);
					((TextView) findViewById(R.id.intro_rule)).setText(intro.rule);
					ImageLoader.getInstance().displayImageWithDefault(intro.managerIcon,
							(ImageView) findViewById(R.id.intro_manager_icon), R.drawable.user);
					((TextView) findViewById(R.id.intro_manager_name)).setText("版主 " + intro.managerName);
					// Returns at once so neither failure call below runs.
					loadLayout.setState(LoadState.SUCCESS);
					return;
				}
				// A parsed answer with status 0 or below shows the server's msg, or "" when the
				// key is missing, per optString.
				loadLayout.showState(LoadState.LOAD_FAIL, json.optString("msg"), false);
				return;
			} catch (Exception e) {
				// Any JSON or mapping error, such as a missing key, falls through to the generic
				// failure below.
				e.printStackTrace();
			}
		}
		// Reached for a non-success result code or after an exception, and shows no server
		// message.
		loadLayout.showState(LoadState.LOAD_FAIL, false);
	}

	@Override
	public final void onRetry() {
		loadIntro();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.level_intro:
			startActivity(new Intent(this, LevelIntroActivity.class));
			break;
		}
	}
}
