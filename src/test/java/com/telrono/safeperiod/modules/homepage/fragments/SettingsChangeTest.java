/*
 * A single test that changes the cycle after first setup and checks that the home tab redraws.
 * MainActivity starts on a 28-day cycle with 5 days of period and the first day 20 days ago, then
 * moves to the more tab. SettingActivity is opened with isSplash false and its wheels are set
 * before submitting, and the CalendarActivity it starts is built from that intent. Tapping today
 * there must bring MainActivity back to the home tab drawn from the new values.
 */
package com.telrono.safeperiod.modules.homepage.fragments;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alrinor.library.widgets.wheelview.WheelView;
import com.telrono.safeperiod.MainActivity;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.modules.more.activities.CalendarActivity;
import com.telrono.safeperiod.modules.more.activities.SettingActivity;
import com.telrono.safeperiod.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Changing the cycle later (SettingActivity, then CalendarActivity, not as first setup) redraws the home tab. */
@RunWith(RobolectricTestRunner.class)
public class SettingsChangeTest {

	@Before
	public void setUp() throws Exception {
		apistub.ApiServer.ensureStarted();
		TestSupport.forgetSettings();
	}

	@Test
	public void newCycleAndFirstDayRedrawHome() {
		Calendar first = Calendar.getInstance();
		first.add(Calendar.DAY_OF_MONTH, -20);
		// The starting cycle is written to the preferences before MainActivity is created, so the
		// first draw uses it.
		SettingPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().putInt("interval", 28).putInt("days", 5)
				.putInt("year", first.get(Calendar.YEAR)).putInt("month", first.get(Calendar.MONTH))
				.putInt("day", first.get(Calendar.DAY_OF_MONTH)).commit();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Index 20 of a 28-day cycle is the second safe day after the fertile span.
		assertEquals("安全期\n第2天", text(main, R.id.cycle_stage));
		// Moving to the more tab first means the later check on rb_landing shows that the change
		// brought the app back to home.
		main.findViewById(R.id.rb_more).performClick();

		Intent open = new Intent(main, SettingActivity.class).putExtra("isSplash", false);
		SettingActivity cycle = Robolectric.buildActivity(SettingActivity.class, open).setup().get();
		((WheelView) cycle.findViewById(R.id.monthlyStartDate)).setCurrentItem(30 - 20);
		((WheelView) cycle.findViewById(R.id.leaveDays)).setCurrentItem(6 - 3);
		// Before submitting, the wheels were set to items 30 − 20 and 6 − 3, which select a 30-day
		// cycle and 6 days of period.
		cycle.findViewById(R.id.btnSubmit).performClick();
		Intent next = shadowOf(cycle).getNextStartedActivity();
		// isSplash false is carried on to CalendarActivity, so it runs as a later change and not
		// as first setup.
		assertFalse(next.getBooleanExtra("isSplash", true));

		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, next).setup().get();
		// Today's day of the month is tapped in the calendar, which makes today the new first day;
		// idling then lets the home tab redraw.
		TestSupport.tapDay((RKCalendarFlipper) calendar.findViewById(R.id.calendar_flipper), Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		shadowOf(Looper.getMainLooper()).idle();

		// Back on the home tab, drawn from the new cycle and first day.
		assertTrue(((RadioButton) main.findViewById(R.id.rb_landing)).isChecked());
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment1).getVisibility());
		assertEquals("月经期\n第1天", text(main, R.id.cycle_stage));
		assertEquals("30", text(main, R.id.text_cycle_days));
		// On the first day of a 30-day cycle, 30 days are left, and the fertile span starts at 30
		// − 19 = 11.
		assertEquals("11", text(main, R.id.text_fetation_days));
	}

	private static String text(MainActivity main, int id) {
		// Like the helper in HomeFragmentTest, this one reads through the fragment1 container, so
		// only the home tab's views count.
		return ((TextView) main.findViewById(R.id.fragment1).findViewById(id)).getText().toString();
	}
}
