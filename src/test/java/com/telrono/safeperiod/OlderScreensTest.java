/*
 * Starts the older settings, calendar and result screens one at a time. It checks what each saves
 * to SettingPrefs and which screen each opens next. SettingPrefs is reset before and after every
 * test. storeFirstDay writes a cycle straight into the preferences, so the result screen is
 * checked against known numbers.
 */
package com.telrono.safeperiod;

import android.app.Activity;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alrinor.library.widgets.wheelview.WheelView;
import com.baidu.mobads.AdView;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older root-package screens, each started directly by its intent. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/** SettingPrefs keeps its first context's preferences in a static; each test starts afresh. */
	@Before
	@After
	public void forgetSettings() throws Exception {
		TestSupport.forgetSettings();
	}

	@Test
	public void settingsSaveAndOpenTheCalendarFromSplash() {
		Intent start = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("isSplash", true);
		// The wheels are offset: interval item = days - 20 and period item = days - 3, so items 10
		// and 3 pick 30 and 6. Because isSplash is set, completing opens the calendar and
		// finishes.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, start).setup().get();
		((WheelView) setting.findViewById(R.id.wv_interval)).setCurrentItem(30 - 20);
		((WheelView) setting.findViewById(R.id.wv_days)).setCurrentItem(6 - 3);
		setting.findViewById(R.id.btn_complete).performClick();

		SettingPrefs prefs = SettingPrefs.getInstance(setting);
		assertEquals(30, prefs.getInterval());
		assertEquals(6, prefs.getDays());
		assertTrue(prefs.prefs.getBoolean("hassetting", false));
		assertEquals(CalendarActivity.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		assertTrue(setting.isFinishing());
	}

	@Test
	public void shortCycleWarnsAndStillSaves() {
		// A period of 10 against an interval of 25 brings up the long tip_1 toast. The interval is
		// still saved, and no screen is opened.
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((WheelView) setting.findViewById(R.id.wv_days)).setCurrentItem(10 - 3);
		((WheelView) setting.findViewById(R.id.wv_interval)).setCurrentItem(25 - 20);
		setting.findViewById(R.id.btn_complete).performClick();

		assertEquals(setting.getString(R.string.tip_1), ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
		assertEquals(25, SettingPrefs.getInstance(setting).getInterval());
		assertEquals(null, shadowOf(setting).getNextStartedActivity());
	}

	@Test
	public void pickedDaySavesAndOpensTheResult() {
		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
		// Half a second of looper time passes before the ad container is checked for its AdView.
		TestSupport.idle(500);
		assertTrue(((ViewGroup) calendar.findViewById(R.id.adview)).getChildAt(0) instanceof AdView);

		TestSupport.tapDay((RKCalendarFlipper) calendar.findViewById(R.id.viewflipper), 1);

		SettingPrefs prefs = SettingPrefs.getInstance(calendar);
		Calendar today = Calendar.getInstance();
		assertTrue(prefs.prefs.getBoolean("hassetfirstday", false));
		// The saved year and month are today's, so the tapped day belongs to the current month;
		// the month is zero-based, as Calendar gives it.
		assertEquals(today.get(Calendar.YEAR), prefs.getYear());
		assertEquals(today.get(Calendar.MONTH), prefs.getMonth());
		assertEquals(1, prefs.getDay());
		assertEquals(ResultActivity.class.getName(), shadowOf(calendar).getNextStartedActivity().getComponent().getClassName());
		assertTrue(calendar.isFinishing());
	}

	@Test
	public void resultShowsTheStageOfToday() {
		// Cycle 28, period 5: days 0-4 menstrual, 9-18 fertile with ovulation on 14, the rest safe.
		Object[][] cases = {
				{ -2, "月经期\n第3天", "26", "7" },
				{ -7, "安全期\n第3天", "21", "2" },
				{ -10, "排卵期\n第2天", "18", "27" },
				{ -14, "排卵期\n第6天", "14", "23" },
				{ -19, "安全期\n第1天", "9", "18" } };
		// Worked example for offset -10: the cycle position is 10. tv_tip3 is 28 - 10 = 18.
		// tv_tip4 counts to day 9 of the next cycle: 9 - 10 + 28 = 27. The day count in tv_tip1 is
		// 10 - 9 + 1 = 2 within the span that starts on day 9.
		for (Object[] c : cases) {
			storeFirstDay((Integer) c[0]);
			ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
			assertEquals(c[1], text(result, R.id.tv_tip1));
			assertEquals(c[2], text(result, R.id.tv_tip3));
			assertEquals(c[3], text(result, R.id.tv_tip4));
			// tv_tip2 shows today's date with a two-digit day.
			assertEquals(DateFormat.format("yyyy-M-dd", Calendar.getInstance()).toString(), text(result, R.id.tv_tip2));
		}
	}

	@Test
	public void dayPickedFromTheResultIsReread() {
		storeFirstDay(-2);
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class).setup().get();
		result.findViewById(R.id.ib_select).performClick();
		// Choosing a day from the result screen goes through startActivityForResult with isResult
		// set.
		Intent select = shadowOf(result).getNextStartedActivityForResult().intent;
		assertTrue(select.getBooleanExtra("isResult", false));

		CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, select).setup().get();
		TestSupport.tapDay((RKCalendarFlipper) calendar.findViewById(R.id.viewflipper), 1);
		// With isResult set, the calendar answers with result code 10 and finishes.
		assertEquals(10, shadowOf(calendar).getResultCode());
		assertTrue(calendar.isFinishing());
		shadowOf(result).receiveResult(select, 10, shadowOf(calendar).getResultIntent());

		// The cycle now starts on the 1st of this month.
		int pos = (Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1) % 28;
		// The position counts from the 1st, modulo 28. On the 15th it is 14, so tv_tip3 shows 14.
		// On the 31st it is 30 % 28 = 2, so tv_tip3 shows 26.
		assertEquals(String.valueOf(28 - pos), text(result, R.id.tv_tip3));
	}

	/** Stores a first day daysFromToday away, cycle 28 and period 5. */
	private static void storeFirstDay(int daysFromToday) {
		// The offset may land in an earlier month or year. Month is stored zero-based, straight
		// from Calendar.MONTH.
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, daysFromToday);
		SettingPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().putInt("interval", 28).putInt("days", 5)
				.putInt("year", day.get(Calendar.YEAR)).putInt("month", day.get(Calendar.MONTH)).putInt("day", day.get(Calendar.DAY_OF_MONTH)).commit();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
