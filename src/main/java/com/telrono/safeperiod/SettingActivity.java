/*
 * Lets the user choose a cycle length of 20-50 days and a period length of 3-15 days on two cyclic
 * wheels, and saves both to preferences when complete is pressed. onChanged keeps the interval and
 * days fields in step with the wheels. It also moves the cycle wheel up whenever the cycle gets
 * shorter than the period plus 20 days. With the isSplash extra set, there is no back handler and
 * completing opens CalendarActivity.
 */
package com.telrono.safeperiod;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import com.alrinor.library.widgets.wheelview.WheelView;

import com.alrinor.library.util.DisplayUtils;
import com.alrinor.library.widgets.wheelview.NumericWheelAdapter;
import com.alrinor.library.widgets.wheelview.OnWheelChangedListener;
import com.telrono.safeperiod.setting.SettingPrefs;

public class SettingActivity extends BaseActivity implements View.OnClickListener, OnWheelChangedListener {
	private WheelView intervalWheel, daysWheel;
	private boolean fromSplash;
	private int interval, days;

	@Override
	public final void onChanged(WheelView parent, int newValue) {
		if (parent.getId() == R.id.wv_interval) {
			interval = 20 + newValue;
		} else {
			days = 3 + newValue;

			// keep the cycle at least (period days + 20) long
			if (intervalWheel.getCurrentItem() + 20 < days + 19 + 1) {
				// Here the target wheel index equals days, e.g. days 10 puts the cycle wheel on
				// index 10, which is 30 days.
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
			// Same rule as in onChanged; the toast is shown, but saving below still goes ahead.
			if (intervalWheel.getCurrentItem() + 20 < daysWheel.getCurrentItem() + 3 + 19 + 1) {
				Toast.makeText(this, this.getString(R.string.tip_1), Toast.LENGTH_LONG).show();
			}

			SettingPrefs sp = SettingPrefs.getInstance(this);
			// Saves the fields updated by onChanged, not the wheel positions read just above.
			sp.prefs.edit().putInt("interval", interval).commit();
			sp.prefs.edit().putInt("days", days).commit();
			sp.prefs.edit().putBoolean("hassetting", true).commit();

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

		SettingPrefs sp = SettingPrefs.getInstance(this);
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
		intervalWheel.addChangingListener(this);
		intervalWheel.setAdapter(new NumericWheelAdapter(20, 50));
		// Stored values map back to wheel indexes by subtracting each adapter's minimum, e.g. an
		// interval of 28 becomes index 8.
		intervalWheel.setCurrentItem(interval - 20);

		daysWheel = (WheelView) findViewById(R.id.wv_days);
		daysWheel.setCyclic(true);
		daysWheel.addChangingListener(this);
		daysWheel.setAdapter(new NumericWheelAdapter(3, 15));
		daysWheel.setCurrentItem(days - 3);

		intervalWheel.textSize = DisplayUtils.dipToPx(this, 20.0F);
		intervalWheel.valueTextSize = DisplayUtils.dipToPx(this, 25.0F);
		daysWheel.textSize = DisplayUtils.dipToPx(this, 20.0F);
		daysWheel.valueTextSize = DisplayUtils.dipToPx(this, 25.0F);
	}
}
