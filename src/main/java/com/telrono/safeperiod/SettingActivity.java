package com.telrono.safeperiod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.betrayal.wheelview.WheelView;

import unnamed.DisplayUtils;
import unnamed.NumberRangeAdapter;
import unnamed.OnWheelItemChangedListener;
import unnamed.PeriodPreferences;

public class SettingActivity extends BaseActivity implements View.OnClickListener, OnWheelItemChangedListener {
	private WheelView intervalWheel, daysWheel;
	private boolean fromSplash;
	private int interval, days;

	@Override
	public final void onItemChanged(WheelView parent, int newValue) {
		if (parent.getId() == R.id.wv_interval) {
			// Wheel indexes are offsets from each adapter's first value: interval from 20, days
			// from 3.
			interval = 20 + newValue;
		} else {
			days = 3 + newValue;

			// keep the cycle at least (period days + 20) long
			if (intervalWheel.getCurrentItem() + 20 < days + 19 + 1) {
				intervalWheel.setCurrentItem(days + 19 + 1 - 20, true);
			}
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_complete:
			// This only warns; the values are saved anyway.
			if (intervalWheel.getCurrentItem() + 20 < daysWheel.getCurrentItem() + 3 + 19 + 1) {
				Toast.makeText(this, this.getString(R.string.tip_1), Toast.LENGTH_LONG).show();
			}

			PeriodPreferences sp = PeriodPreferences.getInstance(this);
			// interval and days change only through wheel callbacks. Otherwise they keep the
			// values read in onCreate.
			sp.prefs.edit().putInt("interval", interval).commit();
			sp.prefs.edit().putInt("days", days).commit();
			sp.prefs.edit().putBoolean("hassetting", true).commit();

			// When opened from the splash screen, the calendar opens next, and the back button was
			// never wired.
			if (fromSplash) {
				Intent intent = new Intent();
				intent.setClass(this, CalendarActivity.class);
				startActivity(intent);
			}
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting);
		fromSplash = getIntent().getBooleanExtra("isSplash", false);

		PeriodPreferences sp = PeriodPreferences.getInstance(this);
		interval = sp.getInterval();
		days = sp.getDays();

		if (!fromSplash) {
			ImageButton btn = (ImageButton) findViewById(R.id.btn_back);
			btn.setOnClickListener(this);
		}

		View view = findViewById(R.id.btn_complete);
		view.setOnClickListener(this);

		intervalWheel = (WheelView) findViewById(R.id.wv_interval);
		intervalWheel.setCyclic(true);
		intervalWheel.a(this);
		intervalWheel.setAdapter(new NumberRangeAdapter(20, 50));
		// The current item is the stored value minus the adapter's first value.
		intervalWheel.setCurrentItem(interval - 20);

		daysWheel = (WheelView) findViewById(R.id.wv_days);
		daysWheel.setCyclic(true);
		daysWheel.a(this);
		daysWheel.setAdapter(new NumberRangeAdapter(3, 15));
		daysWheel.setCurrentItem(days - 3);

		intervalWheel.a = DisplayUtils.dipToPx(this, 20.0F);
		intervalWheel.b = DisplayUtils.dipToPx(this, 25.0F);
		daysWheel.a = DisplayUtils.dipToPx(this, 20.0F);
		daysWheel.b = DisplayUtils.dipToPx(this, 25.0F);
	}
}
