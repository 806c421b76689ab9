/*
 * Robolectric tests of the home tab inside MainActivity. The cycle settings are written straight
 * into SettingPrefs' preferences (interval, days, year, zero-based month, day), either before
 * launch or before a local broadcast whose "change" extra asks for a redraw. checkMarks recomputes
 * every day of the shown month: its index is the days since the first day, taken modulo the
 * interval. Below days is menstrual, interval − 14 is ovulation, interval − 19 to interval − 10 is
 * fertile apart from those, and every other day is safe. It checks these against the cell's
 * private flags. stage checks the stage text and both counters for a first day set relative to
 * today.
 */
package com.telrono.safeperiod.modules.homepage.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telrono.safeperiod.MainActivity;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.controls.RKCalendarCell;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.controls.RKCalendarView;
import com.telrono.safeperiod.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home tab: the month marked by the cycle, today's stage and counts, redraw on a new first day. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

	private MainActivity activity;

	@Before
	public void setUp() throws Exception {
		apistub.ApiServer.ensureStarted();
		// SettingPrefs keeps the first test's context in a static.
		TestSupport.forgetSettings();
	}

	@Test
	public void calendarMarksCycleDaysAndPagesMonths() throws Exception {
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 3);
		// The first day is the 3rd of the current month, with a 28-day cycle and 5 days of period.
		start(28, 5, first);
		RKCalendarFlipper flipper = (RKCalendarFlipper) activity.findViewById(R.id.calendar_flipper);
		Calendar month = Calendar.getInstance();
		assertEquals(title(month), text(R.id.month_title));
		int checked = checkMarks((ViewGroup) flipper.getCurrentView(), first, 28, 5);
		// Every day of the current month is checked, so the count equals its length, for example
		// 31 for a 31-day month.
		assertEquals(month.getActualMaximum(Calendar.DAY_OF_MONTH), checked);

		activity.findViewById(R.id.tb_button_next).performClick();
		month.add(Calendar.MONTH, 1);
		assertEquals(title(month), text(R.id.month_title));
		// The next month is still marked from the same first day, with indexes running past 28
		// that wrap around.
		checkMarks((ViewGroup) flipper.getCurrentView(), first, 28, 5);

		activity.findViewById(R.id.tb_button_prev).performClick();
		activity.findViewById(R.id.tb_button_prev).performClick();
		month.add(Calendar.MONTH, -2);
		// Two taps back from the next month land one month before the current one; only the title
		// is checked there.
		assertEquals(title(month), text(R.id.month_title));
	}

	@Test
	public void stageBeforeInsideAndAfterThePeriod() {
		start(28, 5, daysFromToday(0));
		// The format yyyy-M-dd leaves the month unpadded but pads the day.
		assertEquals(new SimpleDateFormat("yyyy-M-dd").format(Calendar.getInstance().getTime()), text(R.id.today_date));
		// With interval 28 and 5 days, the index is the number of days since the first day, modulo
		// 28. Offset −14 gives index 14: ovulation, day 14 − 9 + 1 = 6 of the span from 9 to 18.
		// It leaves 28 − 14 = 14 days to the next cycle and 28 + 9 − 14 = 23 days to the next
		// fertile start. Offset 1 gives floorMod(−1, 28) = 27, which is day 9 of the safe span
		// from 19 to 27.
		stage(0, "月经期\n第1天", 28, 9);
		stage(-4, "月经期\n第5天", 24, 5);
		stage(-5, "安全期\n第1天", 23, 4);
		stage(-9, "排卵期\n第1天", 19, 28);
		stage(-14, "排卵期\n第6天", 14, 23);
		stage(-18, "排卵期\n第10天", 10, 19);
		stage(-20, "安全期\n第2天", 8, 17);
		stage(1, "安全期\n第9天", 1, 10);
		stage(28, "月经期\n第1天", 28, 9);
		stage(-30, "月经期\n第3天", 26, 7);
	}

	@Test
	public void newFirstDayRedrawsHome() throws Exception {
		start(28, 5, daysFromToday(-20));
		// The first day was 20 days ago, so the index is 20, the second day after the fertile span
		// ends at 18.
		assertEquals("安全期\n第2天", text(R.id.cycle_stage));
		RKCalendarFlipper flipper = (RKCalendarFlipper) activity.findViewById(R.id.calendar_flipper);

		// Saved settings without the broadcast's change flag leave the screen as it was.
		Calendar first = daysFromToday(-2);
		save(30, 6, first);
		// Without the change flag, the newly saved 30-day settings are not read yet.
		broadcast(false);
		assertEquals("安全期\n第2天", text(R.id.cycle_stage));

		broadcast(true);
		// With the flag, the first day two days ago gives index 2, the third day of the period,
		// and 30 − 2 = 28 days left.
		assertEquals("月经期\n第3天", text(R.id.cycle_stage));
		assertEquals("28", text(R.id.text_cycle_days));
		checkMarks((ViewGroup) flipper.getCurrentView(), first, 30, 6);
	}

	@Test
	public void aMonthShownFromMidnightMarksTheDaysBeforeTheFirstDay() throws Exception {
		Calendar first = Calendar.getInstance();
		first.set(Calendar.DAY_OF_MONTH, 15);
		// The first day is the 15th, so the start of the month comes before it and checkMarks has
		// to work with negative offsets.
		start(28, 5, first);
		RKCalendarFlipper flipper = (RKCalendarFlipper) activity.findViewById(R.id.calendar_flipper);
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		((RKCalendarView) flipper.getCurrentView()).showDate(midnight);
		checkMarks((ViewGroup) flipper.getCurrentView(), first, 28, 5);
	}

	@Test
	public void aDestroyedHomeTabNoLongerRedraws() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
		save(28, 5, daysFromToday(-20));
		// The settings are saved before setup, so the tab first draws the 20-days-ago cycle.
		activity = controller.setup().get();
		controller.pause().stop().destroy();
		save(30, 6, daysFromToday(-2));
		broadcast(true);
		// After destroy, a broadcast with new settings leaves the old stage text on the views.
		assertEquals("安全期\n第2天", text(R.id.cycle_stage));
	}

	private void stage(int offset, String stage, int left, int toFertile) {
		save(28, 5, daysFromToday(offset));
		// Each stage case writes its first day and asks for a redraw, all within the same
		// activity.
		broadcast(true);
		assertEquals(stage, text(R.id.cycle_stage));
		assertEquals(String.valueOf(left), text(R.id.text_cycle_days));
		assertEquals(String.valueOf(toFertile), text(R.id.text_fetation_days));
	}

	private void broadcast(boolean change) {
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST").putExtra("change", change));
		// Idling the main looper lets the broadcast receiver run before the caller reads any text.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void start(int interval, int days, Calendar first) {
		save(interval, days, first);
		// The settings are saved before setupActivity, so the first draw already uses them.
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	private static void save(int interval, int days, Calendar first) {
		// The month is stored zero-based, just as Calendar returns it; dayNumber adds 1 when it
		// builds a LocalDate.
		SettingPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().putInt("interval", interval).putInt("days", days)
				.putInt("year", first.get(Calendar.YEAR)).putInt("month", first.get(Calendar.MONTH))
				.putInt("day", first.get(Calendar.DAY_OF_MONTH)).commit();
	}

	private static Calendar daysFromToday(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, offset);
		return c;
	}

	/** Checks the marks of every day of the shown month against the cycle; returns how many days. */
	private static int checkMarks(ViewGroup grid, Calendar first, int interval, int days) throws Exception {
		// Days are compared as epoch-day numbers, so month and year boundaries need no special
		// handling.
		long firstDay = dayNumber(first.get(Calendar.YEAR), first.get(Calendar.MONTH), first.get(Calendar.DAY_OF_MONTH));
		int count = 0;
		for (int row = 0; row < grid.getChildCount(); row++) {
			ViewGroup week = (ViewGroup) grid.getChildAt(row);
			for (int i = 0; i < week.getChildCount(); i++) {
				RKCalendarCell cell = (RKCalendarCell) week.getChildAt(i);
				// Cells from the neighbouring months fill out the grid and are not counted or
				// checked.
				if (!cell.isActiveMonth()) {
					continue;
				}
				count++;
				// floorMod keeps the index between 0 and interval − 1 even for days before the
				// first day; three days before it with interval 28 gives 25.
				int index = (int) Math.floorMod(dayNumber(cell.getYear(), cell.getMonth(), cell.getDay()) - firstDay, (long) interval);
				boolean menstrual = index < days;
				boolean ovulation = !menstrual && index == interval - 14;
				// For interval 28 the fertile span is 9 to 18, with the ovulation day 14 left out.
				boolean fertile = !menstrual && !ovulation && index >= interval - 19 && index <= interval - 10;
				// The cell's date and computed index become the failure message, so a wrong mark
				// names its day.
				String at = cell.getDateString() + " index " + index;
				assertEquals(at, menstrual, flag(cell, "menstrual"));
				assertEquals(at, ovulation, flag(cell, "ovulation"));
				assertEquals(at, fertile, flag(cell, "pregnant"));
				assertEquals(at, !menstrual && !ovulation && !fertile, flag(cell, "safeDay"));
			}
		}
		// Any month shown has at least 28 days of its own.
		assertTrue(count >= 28);
		return count;
	}

	private static long dayNumber(int year, int month, int day) {
		return java.time.LocalDate.of(year, month + 1, day).toEpochDay();
	}

	private static boolean flag(RKCalendarCell cell, String name) throws Exception {
		// The marks are private boolean fields of the cell, so they are read by reflection using
		// the field names.
		Field field = RKCalendarCell.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.getBoolean(cell);
	}

	private static String title(Calendar month) {
		// The expected month title is built with the same pattern for each month the test visits.
		return new SimpleDateFormat("yyyy年MM月").format(month.getTime());
	}

	private String text(int id) {
		// Lookups go through the fragment1 container, so only the home tab's views are read.
		View view = activity.findViewById(R.id.fragment1).findViewById(id);
		return ((TextView) view).getText().toString();
	}
}
