/*
 * Shows a month calendar where the user picks the first day of a period and stores it in
 * SettingPrefs. onCreate wires up the flipper, title and buttons, and preselects any saved day.
 * The flipper then calls onMonthChanged to retitle the screen and onDaySelected to store the year,
 * zero-based month and day. What happens after a pick depends on two intent extras: "isResult"
 * returns result code 10 to the caller, and otherwise "isSplash", which counts as true when
 * absent, chooses between sending a change broadcast and opening MainActivity.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrinor.library.http.RequestResult;
import com.telrono.safeperiod.MainActivity;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.controls.CalendarChangeListener;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.setting.SettingPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarActivity extends BaseActivity implements
		View.OnClickListener, CalendarChangeListener {

	/**
	 * Sends the month and day callbacks; the prev and next buttons page through it.
	 */
	private RKCalendarFlipper calendarFlipper;
	private TextView titleView;
	private ImageButton prevButton;
	private ImageButton nextButton;
	/**
	 * Set once from the "isResult" extra and read by both onBackPressed and onDaySelected.
	 */
	private boolean resultMode;
	/**
	 * Set only when the settings button is tapped; onBackPressed checks it together with
	 * resultMode.
	 */
	private boolean settingsClicked = false;

	/**
	 * SimpleDateFormat prints months one-based, so Calendar month index 2 shows as "03月" after the
	 * four-digit year.
	 */
	private void updateTitle(Calendar calendar) {
		String title = new SimpleDateFormat("yyyy年MM月").format(calendar.getTime());
		titleView.setText(title);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_calendar);

		calendarFlipper = (RKCalendarFlipper) findViewById(R.id.calendar_flipper);
		calendarFlipper.setOnRKCalendarChangedListener(this);

		titleView = (TextView) findViewById(R.id.calendar_title);
		updateTitle(Calendar.getInstance());

		prevButton = (ImageButton) findViewById(R.id.calendar_prev_month_btn);
		nextButton = (ImageButton) findViewById(R.id.calendar_next_month_btn);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		ImageButton settingsButton = (ImageButton) findViewById(R.id.calendar_settings_button);
		resultMode = getIntent().getBooleanExtra("isResult", false);
		// Because "isSplash" defaults to true, the settings button stays visible only when the
		// caller passes "isSplash" as false and does not pass "isResult".
		if (resultMode || getIntent().getBooleanExtra("isSplash", true)) {
			settingsButton.setVisibility(View.GONE);
		}
		settingsButton.setOnClickListener(this);

		SettingPrefs prefs = SettingPrefs.getInstance(this);
		int year = prefs.getYear();
		// A saved year of 0 means no day has been chosen, so the start-day hint stays and nothing
		// is preselected.
		if (year != 0) {
			findViewById(R.id.calendar_start_day).setVisibility(View.GONE);
			int month = prefs.getMonth();
			int day = prefs.getDay();
			calendarFlipper.setSelectedDay(year, month, day);
			TextView startDayInfo = (TextView) findViewById(R.id.calendar_start_day_info);
			// The stored month is zero-based like Calendar.MONTH, hence the +1: a stored month of
			// 0 prints as 1.
			String info = "您选择的月经第一天是：" + year + "-" + (month + 1) + "-" + day;
			SpannableStringBuilder ssb = new SpannableStringBuilder(info);
			// Only the date after the fixed prefix is coloured, because the span runs from the
			// prefix length to the end of the string.
			ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9FBC")), "您选择的月经第一天是：".length(), info.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			startDayInfo.setText(ssb);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_button:
			onBackPressed();
			break;
		case R.id.calendar_settings_button:
			settingsClicked = true;
			startActivity(new Intent(getApplicationContext(), SettingActivity.class));
			finish();
			break;
		case R.id.calendar_prev_month_btn:
			calendarFlipper.showPrevious();
			break;
		case R.id.calendar_next_month_btn:
			calendarFlipper.showNext();
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back reports result code 10 only when the screen was opened for a result and settings
		// was tapped; every other case uses the default back behaviour.
		if (resultMode && settingsClicked) {
			Intent intent = new Intent();
			setResult(10, intent);
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onMonthChanged(Calendar calendar) {
		updateTitle(calendar);
	}

	@Override
	public void onDaySelected(Calendar newday) {
		SettingPrefs prefs = SettingPrefs.getInstance(this);
		// Each value is committed synchronously in its own edit. The flag records that a first day
		// exists, and the month is stored zero-based, exactly as Calendar.MONTH returns it.
		prefs.prefs.edit().putBoolean("hassetfirstday", true).commit();
		int year = newday.get(Calendar.YEAR);
		prefs.prefs.edit().putInt("year", year).commit();
		int month = newday.get(Calendar.MONTH);
		prefs.prefs.edit().putInt("month", month).commit();
		int day = newday.get(Calendar.DATE);
		prefs.prefs.edit().putInt("day", day).commit();

		boolean isSplash = getIntent().getBooleanExtra("isSplash", true);
		Intent intent = new Intent();
		// A caller waiting for a result gets code 10 with an empty intent. A caller outside the
		// splash flow is notified through a local broadcast with "change" set to true. The splash
		// flow moves on to MainActivity. Every branch then closes this screen.
		if (resultMode) {
			setResult(10, intent);
			finish();
		} else if (!isSplash) {
			Intent cart = new Intent("android.intent.action.CART_BROADCAST");
			cart.putExtra("change", true);
			LocalBroadcastManager.getInstance(this).sendBroadcast(cart);
			finish();
		} else {
			intent.setClass(this, MainActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onResult(RequestResult result) {
	}
}
