/*
 * Walks the first-run setup through three activities built one after another:
 * ConstellationActivity, SettingActivity and CalendarActivity, each started with isSplash true.
 * Each step is driven by setting wheel items or tapping a calendar day and then clicking a button.
 * The test checks what was written to SettingPrefs, and it uses the intent each activity started
 * to build the next screen. The second test checks how the cycle wheel follows the period wheel,
 * and the toast shown when the cycle is later set too short.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.widget.Toast;

import com.alrinor.library.widgets.wheelview.WheelView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.setting.SettingPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The first setup: zodiac wheel, cycle wheels, first day of the last period, then MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class FirstSetupTest {

	/** SettingPrefs keeps its first context's preferences in a static; each test starts afresh. */
	@Before
	@After
	public void forgetSettings() throws Exception {
		TestSupport.forgetSettings();
	}

	@Test
	public void setupSavesEachChoiceAndEndsInMainActivity() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ConstellationActivity.class).putExtra("isSplash", true);
		ConstellationActivity zodiac = Robolectric.buildActivity(ConstellationActivity.class, start).setup().get();
		((WheelView) zodiac.findViewById(R.id.constellation_wheelview)).setCurrentItem(3);
		zodiac.findViewById(R.id.salse_next_btn).performClick();
		SettingPrefs prefs = SettingPrefs.getInstance(zodiac);
		assertEquals(3, prefs.getConstellation());

		SettingActivity cycle = Robolectric.buildActivity(SettingActivity.class, next(zodiac, SettingActivity.class.getName())).setup().get();
		((WheelView) cycle.findViewById(R.id.monthlyStartDate)).setCurrentItem(30 - 20);
		((WheelView) cycle.findViewById(R.id.leaveDays)).setCurrentItem(6 - 3);
		cycle.findViewById(R.id.btnEnter).performClick();
		assertEquals(30, prefs.getInterval());
		assertEquals(6, prefs.getDays());
		assertTrue(prefs.prefs.getBoolean("hassetting", false));

		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, next(cycle, CalendarActivity.class.getName())).setup().get();
		// Taps day 1 of the month shown; the saved year and month are expected to match today, so
		// the flipper opens on the current month.
		TestSupport.tapDay((RKCalendarFlipper) calendar.findViewById(R.id.calendar_flipper), 1);

		Calendar today = Calendar.getInstance();
		assertTrue(prefs.prefs.getBoolean("hassetfirstday", false));
		// getMonth is compared directly with Calendar.MONTH, so the stored month is zero-based:
		// January is 0.
		assertEquals(today.get(Calendar.YEAR), prefs.getYear());
		assertEquals(today.get(Calendar.MONTH), prefs.getMonth());
		assertEquals(1, prefs.getDay());
		// MainActivity comes with the main shell; the started intent names it.
		assertEquals("com.telrono.safeperiod.MainActivity", shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
		// The calendar screen finishes itself once it has started the next one.
		assertTrue(calendar.isFinishing());
	}

	@Test
	public void longerPeriodLengthensCycleAndShortCycleWarns() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("isSplash", true);
		SettingActivity cycle = Robolectric.buildActivity(SettingActivity.class, start).setup().get();
		WheelView interval = (WheelView) cycle.findViewById(R.id.monthlyStartDate);
		WheelView days = (WheelView) cycle.findViewById(R.id.leaveDays);

		// The cycle is kept at least 20 days longer than the period.
		days.setCurrentItem(15 - 3);
		assertEquals(35, interval.getCurrentItem() + 20);
		cycle.findViewById(R.id.btnEnter).performClick();
		// A 35-day cycle against a 15-day period keeps the gap, so no toast appears.
		assertNull(ShadowToast.getLatestToast());

		// A cycle set shorter afterwards is warned about and still saved.
		cycle = Robolectric.buildActivity(SettingActivity.class, start).setup().get();
		((WheelView) cycle.findViewById(R.id.monthlyStartDate)).setCurrentItem(34 - 20);
		cycle.findViewById(R.id.btnEnter).performClick();
		assertEquals(cycle.getString(R.string.alert_conflict), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(34, SettingPrefs.getInstance(cycle).getInterval());
	}

	/** The screen from started next, as the first setup (isSplash). */
	private static Intent next(android.app.Activity from, String expected) {
		// Takes the intent the previous activity started and checks that it names the expected
		// class and still carries isSplash, so the next screen also runs as part of the first
		// setup.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected, next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isSplash", false));
		return next;
	}
}
