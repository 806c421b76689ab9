package com.telrono.safeperiod;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.telrono.safeperiod.controls.RKCalendarCell;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.setting.SettingPrefs;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the tests: waiting on the server's answers, fresh singletons, tapping a calendar day. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Runs the main looper (its clock moving on) until the condition holds, at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle(100);
		}
	}

	/** Moves the main looper's clock on by millis, running what falls due, and lets other threads run. */
	public static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	/** SettingPrefs keeps its first context's preferences in a static. */
	public static void forgetSettings() throws Exception {
		forget(SettingPrefs.class);
	}

	/** DatabaseManager keeps its first application's database in a static. */
	public static void forgetDatabase() throws Exception {
		forget(DatabaseManager.class);
	}

	private static void forget(Class<?> singleton) throws Exception {
		Field instance = singleton.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	/** Taps the day of the month the calendar shows. */
	public static void tapDay(RKCalendarFlipper flipper, int day) {
		ViewGroup grid = (ViewGroup) flipper.getCurrentView();
		for (int row = 0; row < grid.getChildCount(); row++) {
			ViewGroup week = (ViewGroup) grid.getChildAt(row);
			for (int i = 0; i < week.getChildCount(); i++) {
				RKCalendarCell cell = (RKCalendarCell) week.getChildAt(i);
				if (cell.isActiveMonth() && cell.getDay() == day) {
					long now = SystemClock.uptimeMillis();
					cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
					cell.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
					return;
				}
			}
		}
		throw new AssertionError("no day " + day);
	}
}
