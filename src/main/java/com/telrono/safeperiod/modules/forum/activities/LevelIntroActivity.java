/*
 * Shows a table of forum levels fetched by a single getLevelIntro request. onCreate fills the
 * header row, connects the list to a LevelAdapter and calls loadIntro. onResult parses data.list
 * into Level objects, hands them to the adapter and reports the state to the load layout. The
 * loaded flag is set after the first success and passed to every showState call; onRetry and
 * onRefresh both rerun loadIntro.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.alrinor.library.widgets.RKXListView;
import com.alrinor.library.widgets.XListViewListener;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.forum.adapters.LevelAdapter;
import com.telrono.safeperiod.modules.forum.entities.Level;
import com.telrono.safeperiod.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class LevelIntroActivity extends BaseActivity implements View.OnClickListener, LoadListener, XListViewListener {
	private ArrayList<Level> levels = null;
	private RKXListView listView;
	private LevelAdapter adapter;
	private RKLoadLayout loadLayout;
	/**
	 * False until the first successful parse; passed as the second argument of each showState
	 * call.
	 */
	private boolean loaded;

	/**
	 * Used for the three header cells above the list, which share their ids with the row layout's
	 * columns.
	 */
	private void setHeaderText(int resId, String msg) {
		TextView view = (TextView) findViewById(resId);
		view.setTextColor(getResources().getColor(R.color.base_blue));
		view.setText(msg);
	}
	
	@Override
	public final void onRetry() {
		loadIntro();
	}
	
	private void loadIntro() {
		loadLayout.showState(LoadState.LOADING, loaded);
		HashMap<String,String> datas = new HashMap<String,String>();
		datas.put("m", "getLevelIntro");
		requestDefault(datas);
	}

	/**
	 * Any failure (a load that is not a success, a status of 0 or below, or a parse error) shows
	 * LOAD_FAIL. The adapter copies levels only on success, so a failed reload leaves the rows
	 * already shown. stopLoading runs on every path.
	 */
	@Override
	public final void onResult(RequestResult result) {
		boolean hasError = false;
		if (result.getResultCode() == LoadState.SUCCESS) {
			String data   = result.getMessage();
			try {
				JSONObject tempObj = new JSONObject(data);
				int status = tempObj.getInt("status");
				if (status > 0) {
					JSONObject dataObj = tempObj.getJSONObject("data");
					JSONArray listArray = dataObj.getJSONArray("list");
					levels.clear();
					for (int i = 0; i < listArray.length(); i++) {
						Level oneLevel = GsonUtil.fromJson(listArray.getString(i), Level.class);
						levels.add(oneLevel);
						
					}
					adapter.setLevels(levels);
					loadLayout.showState(LoadState.SUCCESS, loaded);
					loaded = true;
				} else {
					hasError = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				hasError = true;
			}
		} else hasError = true;
		if (hasError)
			loadLayout.showState(LoadState.LOAD_FAIL, loaded);
		listView.stopLoading();
	}

	/**
	 * Left empty; onCreate turns pull-to-load off.
	 */
	@Override
	public final void onLoadMore() {
		
	}

	@Override
	public final void onRefresh() {
		loadIntro();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.forum_levelintro);
		enableSwipeBack();
		
		adapter = new LevelAdapter(this);
		levels = new ArrayList<Level>();
		loadLayout = (RKLoadLayout) findViewById(R.id.loadLayout);
		loadLayout.setListener(this);
		
		findViewById(R.id.back).setOnClickListener(this);
		((TextView)findViewById(R.id.title)).setText("等级介绍");
		
		setHeaderText(R.id.levelName, "级别");
		setHeaderText(R.id.levelPoint, "所需积分值");
		setHeaderText(R.id.levelTitle, "称号");
		
		listView = (RKXListView) findViewById(R.id.levelListView);
		// With both pull gestures off, loading starts from onCreate and from the load layout's
		// retry.
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setRKXListViewListener(this);
		listView.setAdapter(adapter);
		//开始加载
		loadIntro();
	}
}
