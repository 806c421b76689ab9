/*
 * Lets the user pick the first day of the last period on a month-flipping calendar and saves it to
 * preferences. The isResult extra decides where a pick goes: back to ResultActivity as result code
 * 10, or forward into a new ResultActivity. In both cases this screen then finishes. onCreate
 * preselects any saved day, and the ad view is added half a second later.
 */
package com.telrono.safeperiod;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mobads.AdView;
import com.telrono.safeperiod.controls.CalendarChangeListener;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.setting.SettingPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CalendarActivity extends BaseActivity implements View.OnClickListener, CalendarChangeListener {

	private RKCalendarFlipper calendarFlipper;
	private TextView navDate;
	private ImageButton prevButton, nextButton;
	private RelativeLayout adContainer;
	/**
	 * True when opened by ResultActivity's select button; read once from the intent in onCreate.
	 */
	private boolean fromResult;
	/**
	 * Set when settings are opened, so that leaving with back still tells the caller to reload.
	 */
	private boolean settingClicked = false;

	public static void loadAd(final CalendarActivity act) {
		// adContainer is assigned only here, so getAdContainer returns null until this has run.
		act.adContainer = (RelativeLayout) act.findViewById(R.id.adview);
		AdView adv = new AdView(act);
		act.adContainer.addView(adv);
		adv.setListener(new AdListener(act));
	}

	public static RelativeLayout getAdContainer(CalendarActivity cal) {
		return cal.adContainer;
	}

	private void updateNavTitle(Calendar date) {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月");
		String dateString = formatter.format(date.getTime());
		navDate.setText(dateString);
	}

	@Override
	public final void onMonthChanged(Calendar date) {
		updateNavTitle(date);
	}

	@Override
	public final void onDaySelected(Calendar date) {
		SettingPrefs sp = SettingPrefs.getInstance(this);
		// Each value is written and committed as its own edit; month is the zero-based
		// Calendar.MONTH value.
		sp.prefs.edit().putBoolean("hassetfirstday", true).commit();

		int year = date.get(Calendar.YEAR);
		sp.prefs.edit().putInt("year", year).commit();
		int month = date.get(Calendar.MONTH);
		sp.prefs.edit().putInt("month", month).commit();
		int day = date.get(Calendar.DAY_OF_MONTH);
		sp.prefs.edit().putInt("day", day).commit();

		Intent intent = new Intent();
		// Result code 10 makes ResultActivity's onActivityResult reload settings and recompute;
		// otherwise a fresh ResultActivity is started.
		if (fromResult) {
			CalendarActivity.this.setResult(10, intent);
			finish();
		} else {
			intent.setClass(this, ResultActivity.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Settings may have changed the cycle or period length, so code 10 is returned to make the
		// caller reload even though no day was picked.
		if (fromResult && settingClicked) {
			CalendarActivity.this.setResult(10, new Intent());
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_setting:
			settingClicked = true;
			Intent intent = new Intent(this.getApplicationContext(), SettingActivity.class);
			this.startActivity(intent);
			break;
		case R.id.btn_pre:
			calendarFlipper.showPrevious();
			break;
		case R.id.btn_next:
			calendarFlipper.showNext();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_calendar);

		calendarFlipper = (RKCalendarFlipper) findViewById(R.id.viewflipper);
		calendarFlipper.setOnRKCalendarChangedListener(this);

		navDate = (TextView) findViewById(R.id.nav_date);
		updateNavTitle(Calendar.getInstance());

		prevButton = (ImageButton) findViewById(R.id.btn_pre);
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		findViewById(R.id.btn_setting).setOnClickListener(this);

		fromResult = getIntent().getBooleanExtra("isResult", false);
		if (fromResult) {
			ImageButton btnBack = (ImageButton) findViewById(R.id.btn_back);
			btnBack.setVisibility(View.VISIBLE);
			btnBack.setOnClickListener(this);
		}

		SettingPrefs sp = SettingPrefs.getInstance(this);
		int year = sp.getYear();
		// A stored year of 0 counts as no saved first day, so the tip title stays visible and no
		// day is preselected.
		if (year != 0) {
			findViewById(R.id.tv_tip_title).setVisibility(View.GONE);
			int month = sp.getMonth();
			int day = sp.getDay();
			calendarFlipper.setSelectedDay(year, month, day);

			TextView tv_tip = (TextView) findViewById(R.id.tv_tip);
			String lastDay = "您选择的月经第一天是：";
			// month + 1 turns the zero-based stored month into the usual form, so a stored 0
			// prints as 1.
			String tip = lastDay + year + "-" + (month + 1) + "-" + day;
			SpannableStringBuilder style = new SpannableStringBuilder(tip);
			// The span starts at the label's length, so only the appended date is coloured.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#FF9FBC")), lastDay.length(), tip.length(),
					Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			tv_tip.setText(style);
		}

		// The Handler is created on the main thread here, so the ad is added there 500 ms after
		// the layout is set.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAd(CalendarActivity.this);
			}
		}, 500);
	}

}
