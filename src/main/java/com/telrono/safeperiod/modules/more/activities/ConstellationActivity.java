/*
 * Lets the user pick a constellation on a cyclic wheel and stores its index in SettingPrefs under
 * "constellation". The wheel starts at the saved index, onChanged tracks the current index, and a
 * button press saves it. When the screen is opened from the splash flow, the next button saves and
 * continues to SettingActivity with the splash flag set. Otherwise the back bar shows and the next
 * button is hidden, and commit saves, sends a local broadcast and closes the screen.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alrinor.library.widgets.wheelview.ArrayWheelAdapter;
import com.alrinor.library.widgets.wheelview.OnWheelChangedListener;
import com.alrinor.library.widgets.wheelview.WheelView;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.DisplayUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.setting.SettingPrefs;

public class ConstellationActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private WheelView wheelView;
	private String[] constellations;
	private boolean fromSplash;
	/**
	 * Starts as the saved preference and is updated on every wheel change, so a save writes the
	 * index the wheel reported last.
	 */
	private int selectedIndex;

	private void saveSelection() {
		SettingPrefs prefs = SettingPrefs.getInstance(this);
		// commit writes synchronously, so the value is stored before the screen finishes or the
		// broadcast goes out.
		prefs.prefs.edit().putInt("constellation", selectedIndex).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.constellation_back:
			finish();
			break;
		case R.id.constellation_commit_button:
			saveSelection();
			// Tells listeners of this action that the constellation was saved; no extras are
			// attached.
			LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("android.intent.action.XINGZUO_BROADCAST"));
			finish();
			break;
		case R.id.salse_next_btn:
			saveSelection();
			Intent intent = new Intent();
			intent.setClass(this, SettingActivity.class);
			// Marks the next screen as part of the splash flow.
			intent.putExtra("isSplash", true);
			startActivity(intent);
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constellation);
		// Defaults to false here, whereas CalendarActivity treats a missing "isSplash" as true.
		fromSplash = getIntent().getBooleanExtra("isSplash", false);
		selectedIndex = SettingPrefs.getInstance(this).getConstellation();
		Button nextButton = (Button) findViewById(R.id.salse_next_btn);
		if (!fromSplash) {
			((RelativeLayout) findViewById(R.id.select_constellation_back)).setVisibility(View.VISIBLE);
			nextButton.setVisibility(View.GONE);
		}
		findViewById(R.id.constellation_back).setOnClickListener(this);
		findViewById(R.id.constellation_commit_button).setOnClickListener(this);

		wheelView = (WheelView) findViewById(R.id.constellation_wheelview);
		nextButton.setOnClickListener(this);
		// A cyclic wheel wraps around, so scrolling past the last name brings back the first.
		wheelView.setCyclic(true);
		wheelView.addChangingListener(this);
		this.constellations = getResources().getStringArray(R.array.constellations);
		wheelView.setAdapter(new ArrayWheelAdapter<String>(constellations, constellations.length));
		wheelView.setCurrentItem(selectedIndex);
		// Both sizes are converted from dp to pixels so text scales with screen density;
		// valueTextSize gets 25 dp against 20 dp for textSize.
		wheelView.textSize = DisplayUtils.dpToPx(this, 20);
		wheelView.valueTextSize = DisplayUtils.dpToPx(this, 25);
	}

	@Override
	public void onResult(RequestResult result) {
	}

	@Override
	public final void onChanged(WheelView wheel, int index) {
		this.selectedIndex = index;
	}
}
