/*
 * Shows where today falls in the menstrual cycle, using the saved cycle length, period length and
 * first day. loadSettings fills the fields that both the calendar flipper and refreshPeriodInfo
 * read, and onCreate calls them in that order. onActivityResult reruns all three steps when the
 * date picker returns code 10. A second back press within 2.5 seconds ends the process.
 */
package com.telrono.safeperiod;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.controls.CalendarChangeListener;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.setting.SettingPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ResultActivity extends BaseActivity implements View.OnClickListener, CalendarChangeListener {
	private RKCalendarFlipper calendarFlipper;
	private TextView navDate;
	private ImageButton prevButton, nextButton, selectButton;
	/**
	 * Midnight of the saved first day; its month is zero-based, as stored.
	 */
	private Calendar periodStart;
	private int cycleLength, periodLength;
	private RelativeLayout adContainer;

	private void loadSettings() {
		SettingPrefs sp = SettingPrefs.getInstance(this);
		cycleLength = sp.getInterval();
		periodLength = sp.getDays();

		periodStart = Calendar.getInstance();
		periodStart.setTimeInMillis(System.currentTimeMillis());
		periodStart.setFirstDayOfWeek(Calendar.SUNDAY); // 每周从星期日开始
		int pstartYear = sp.getYear();
		periodStart.set(Calendar.YEAR, pstartYear);
		int pstartMonth = sp.getMonth();
		periodStart.set(Calendar.MONTH, pstartMonth);
		int pstartDay = sp.getDay();
		periodStart.set(Calendar.DAY_OF_MONTH, pstartDay);
		// Only year, month and day come from preferences; clearing the time fields makes the day
		// differences in refreshPeriodInfo whole days.
		periodStart.set(Calendar.HOUR_OF_DAY, 0);
		periodStart.set(Calendar.MINUTE, 0);
		periodStart.set(Calendar.SECOND, 0);
		periodStart.set(Calendar.MILLISECOND, 0);
	}

	public static void loadAd(final ResultActivity act) {
		act.adContainer = (RelativeLayout) act.findViewById(R.id.adview);
		AdView adv = new AdView(act);
		act.adContainer.addView(adv);
		adv.setListener(new AdListener(act));
	}

	public static RelativeLayout getAdContainer(ResultActivity cal) {
		return cal.adContainer;
	}

	private void refreshPeriodInfo() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		now.set(Calendar.HOUR_OF_DAY, 0);
		now.set(Calendar.MINUTE, 0);
		now.set(Calendar.SECOND, 0);
		((TextView) findViewById(R.id.tv_tip2)).setText(DateFormat.format("yyyy-M-dd", now));
		long diff1 = now.getTimeInMillis() - periodStart.getTimeInMillis();
		long day = diff1 / (24 * 60 * 60 * 1000); // 与第一天相差的天数
		long diff = Math.abs(day);
		int pos;
		// Before the start date the position counts back from the end of the cycle; otherwise it
		// is the days since the start modulo cycleLength. Both give pos in 0..cycleLength-1.
		if (now.before(periodStart)) {
			pos = (int) (cycleLength - diff % cycleLength - 1);
		} else {
			pos = (int) (diff % cycleLength);
		}
		String cycle;
		// With cycleLength 28 and periodLength 5: pos 0-4 is the period (day pos+1), and pos 9-18
		// is the ovulation window, counted from 1 at pos 9, so pos 14 is always its 6th day. Pos
		// 5-8 is the first safe stretch, counted from 1, and pos 19-27 is the second, counted from
		// 1 at pos 19.
		if (pos < periodLength) { // 月经期
			cycle = "月经期\n" + "第" + (pos + 1) + "天";
		} else if (cycleLength - 14 == pos) { // 排卵期
			cycle = "排卵期\n" + "第6天";
		} else if (pos >= cycleLength - 14 - 5 && pos <= cycleLength - 14 + 4) {
			cycle = "排卵期\n" + "第" + (pos - (cycleLength - 14 - 5) + 1) + "天";// 第一天从1开始算
		} else if (pos < cycleLength - 14) {
			cycle = "安全期\n" + "第" + (pos + 1 - periodLength) + "天";
		} else {
			cycle = "安全期\n" + "第" + (pos - (cycleLength - 14 + 4)) + "天";
		}
		((TextView) findViewById(R.id.tv_tip1)).setText(cycle);
		((TextView) findViewById(R.id.tv_tip3)).setText(String.valueOf(cycleLength - pos));
		TextView tv_tip4 = (TextView) findViewById(R.id.tv_tip4);
		// Days until the window starts at cycleLength-19, e.g. pos 4 of 28 gives 5; once past it,
		// the next cycle's window is used, so pos 20 gives 17.
		if (pos < cycleLength - 14 - 5) {
			tv_tip4.setText(String.valueOf(cycleLength - 14 - 5 - pos));
		} else {
			tv_tip4.setText(String.valueOf(cycleLength + cycleLength - 14 - 5 - pos));
		}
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
		// no impl
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 111:
			// Request 111 is the picker opened by the select button; code 10 means the first day
			// or the settings may have changed.
			if (resultCode == 10) {
				loadSettings();
				calendarFlipper.setNeedPeriod(true, cycleLength, periodLength, periodStart);
				refreshPeriodInfo();
			}
			break;
		}
	}

	private long lastBackTime;
	private int backPressCount = 0;

	@Override
	public void onBackPressed() {
		// A first press only records the time. The second press resets the counter and exits only
		// if it comes within 2500 ms, so a slow second press starts the sequence over.
		if (backPressCount == 0) {
			backPressCount++;
			lastBackTime = System.currentTimeMillis();
			Toast.makeText(ResultActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
		} else {
			backPressCount = 0;
			long nowTime = System.currentTimeMillis();
			if (nowTime - lastBackTime < 2500) {
				ResultActivity.this.finish();
				System.exit(0);
			}
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_pre:
			calendarFlipper.showPrevious();
			break;
		case R.id.btn_next:
			calendarFlipper.showNext();
			break;
		case R.id.ib_select:
			Intent intent = new Intent(this, CalendarActivity.class);
			intent.putExtra("isResult", true);
			startActivityForResult(intent, 111);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		((RKApplication) getApplication()).finishOtherActivities();

		setContentView(R.layout.layout_result);

		calendarFlipper = (RKCalendarFlipper) findViewById(R.id.viewflipper);
		calendarFlipper.setOnRKCalendarChangedListener(this);

		navDate = (TextView) findViewById(R.id.nav_date);
		prevButton = (ImageButton) findViewById(R.id.btn_pre);
		nextButton = (ImageButton) findViewById(R.id.btn_next);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		selectButton = (ImageButton) findViewById(R.id.ib_select);
		selectButton.setOnClickListener(this);

		updateNavTitle(Calendar.getInstance());

		loadSettings();
		calendarFlipper.setNeedPeriod(true, cycleLength, periodLength, periodStart);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				loadAd(ResultActivity.this);
			}
		}, 500);

		refreshPeriodInfo();
	}
}
