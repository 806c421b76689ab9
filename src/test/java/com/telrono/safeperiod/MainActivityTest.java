/*
 * Drives the main screen through its tab host. A tab click must show exactly one page and keep the
 * ad bar only on the first two tabs. A cart broadcast can send the screen back to the first tab,
 * and back presses end in a process exit. Push binding is asked for only under certain saved
 * flags. A tab number indexes both arrays below, so a tab's button and its page share a position.
 */
package com.telrono.safeperiod;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.baidu.mobads.AdView;
import com.telrono.safeperiod.app.push.PushPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.security.Permission;

import static com.telrono.safeperiod.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The main shell: five tabs, the ad bar on the first two, back twice to exit, push start. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static final int[] BUTTONS = { R.id.rb_landing, R.id.rb_lastday, R.id.rb_nextday, R.id.rb_message, R.id.rb_more };
	private static final int[] PAGES = { R.id.fragment1, R.id.fragment2, R.id.fragment3, R.id.fragment4, R.id.fragment5 };

	@Before
	public void startServer() {
		apistub.ApiServer.ensureStarted();
	}

	@Test
	public void tabsSwitchAndAdBarFollows() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.rl_activity_home_container);
		showsTab(activity, 0);
		assertTrue(ads.getChildAt(0) instanceof AdView);

		// This order moves between tabs with and without the ad bar in both directions, so the bar
		// must be put back and taken away each time: one child on tabs 0 and 1, none on tabs 2 to
		// 4.
		for (int tab : new int[] { 2, 1, 3, 0, 4, 1, 0 }) {
			activity.findViewById(BUTTONS[tab]).performClick();
			showsTab(activity, tab);
			assertEquals(tab < 2 ? 1 : 0, ads.getChildCount());
		}
		// Each tab shows the replacement's data.
		waitFor(() -> ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount() > 0);
		// Each of these views fills only after an answer arrives, so the test polls for it instead
		// of asserting once.
		waitFor(() -> ((TextView) activity.findViewById(R.id.plate_title)).getText().length() > 0);
		waitFor(() -> ((ViewPager) activity.findViewById(R.id.viewPager)).getAdapter().getCount() > 0);
	}

	@Test
	public void cartBroadcastWithChangeReturnsToHome() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.findViewById(R.id.rb_message).performClick();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(activity);
		broadcasts.sendBroadcast(new Intent("android.intent.action.CART_BROADCAST"));
		// LocalBroadcastManager delivers through the main looper, so nothing happens until it is
		// idled. Without the change extra the activity stays on tab 3.
		shadowOf(Looper.getMainLooper()).idle();
		showsTab(activity, 3);
		broadcasts.sendBroadcast(new Intent("android.intent.action.CART_BROADCAST").putExtra("change", true));
		shadowOf(Looper.getMainLooper()).idle();
		// With change set to true it returns to tab 0, checks that tab's button and puts the ad
		// view back.
		showsTab(activity, 0);
		assertTrue(((RadioButton) activity.findViewById(R.id.rb_landing)).isChecked());
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.rl_activity_home_container)).getChildCount());
	}

	@Test
	public void aDestroyedMainActivityNoLongerTakesTheCartBroadcast() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		activity.findViewById(R.id.rb_message).performClick();
		controller.pause().stop().destroy();
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("android.intent.action.CART_BROADCAST").putExtra("change", true));
		shadowOf(Looper.getMainLooper()).idle();
		// It is still on tab 3 after destroy, so the same broadcast that moved it in the previous
		// test is no longer acted on.
		showsTab(activity, 3);
	}

	@Test
	public void backOnceStaysBackTwiceWithinWindowExits() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());

		// A second press after 2.5 s only re-arms.
		Field last = MainActivity.class.getDeclaredField("lastBackPressTime");
		last.setAccessible(true);
		// Moving the stored time 3000 ms back makes the next press count as late.
		last.setLong(activity, last.getLong(activity) - 3000);
		activity.onBackPressed();
		assertFalse(activity.isFinishing());

		// The test expects this press, right after the re-arm, to keep the activity as well; only
		// the press after it exits.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		// A real System.exit would end the test JVM, so this security manager turns it into a
		// SecurityException carrying the status. Every other permission check passes, so the
		// manager can be removed again in finally and later tests are unaffected.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onBackPressed();
			fail("no exit");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(null);
		}
		// finish() has already been called by the time exit is reached.
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pushStartsOnlyWhenWantedAndUnbound() {
		PushPrefs prefs = new PushPrefs(RuntimeEnvironment.getApplication());
		prefs.sharedPreferences.edit().putBoolean("needpush", false).commit();
		Robolectric.setupActivity(MainActivity.class);
		prefs.sharedPreferences.edit().putBoolean("needpush", true).putBoolean("pushbinded", true).commit();
		Robolectric.setupActivity(MainActivity.class);
		// binds() counts all bind broadcasts since the test began. So 0 here covers both earlier
		// launches: push not wanted, and push wanted but already bound.
		assertEquals(0, binds());

		prefs.sharedPreferences.edit().putBoolean("pushbinded", false).commit();
		Robolectric.setupActivity(MainActivity.class);
		assertEquals(1, binds());
	}

	private static long binds() {
		return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> FrontiaPushMessageReceiver.ACTION_BIND.equals(i.getAction())).count();
	}

	/**
	 * Checks both the tab host's current tab and that only that tab's page is visible.
	 */
	private static void showsTab(MainActivity activity, int tab) {
		assertEquals(tab, activity.tabHost.getCurrentTab());
		for (int i = 0; i < PAGES.length; i++) {
			assertEquals("page " + i, i == tab, activity.findViewById(PAGES[i]).getVisibility() == View.VISIBLE);
		}
	}
}
