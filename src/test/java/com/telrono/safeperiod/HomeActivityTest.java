/*
 * Checks the splash screen. On a fresh install it stores the fetched message categories in an
 * internal file and then opens the guide. On later starts, three saved flags pick the next screen.
 */
package com.telrono.safeperiod;

import android.content.Intent;

import com.alrinor.library.util.InternalFileStore;
import com.telrono.safeperiod.modules.more.activities.ConstellationActivity;
import com.telrono.safeperiod.setting.GuideActivity;
import com.telrono.safeperiod.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Before
	public void startServer() {
		// Started before each test, so requests made while a test runs have a server to answer
		// them.
		apistub.ApiServer.ensureStarted();
	}

	@Test
	public void freshInstallFetchesChannelsAndGoesFromSplashToGuide() throws Exception {
		// Clearing every setting leaves all three flags unset, which is the fresh-install case.
		SettingPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit().clear().commit();
		HomeActivity splash = Robolectric.buildActivity(HomeActivity.class).setup().get();
		InternalFileStore store = new InternalFileStore(splash);
		// The category file is written while the looper is moved on, so the test polls for both
		// the finish and the file rather than asserting right after setup.
		TestSupport.waitFor(splash::isFinishing);
		TestSupport.waitFor(() -> splash.getFileStreamPath("MessageCategory.dat").exists());
		assertTrue(store.readFile("MessageCategory.dat").contains("\"data2\""));
		assertTrue(splash.isFinishing());
		assertEquals(GuideActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void splashRoutesOnTheThreeFlags() {
		// The guide flag decides first. A missing setting or a missing first day each leads to the
		// constellation screen, and only all three flags set lead to the main screen.
		assertEquals(GuideActivity.class.getName(), routeWith(false, true, true).getComponent().getClassName());
		Intent noSetting = routeWith(true, false, true);
		assertEquals(ConstellationActivity.class.getName(), noSetting.getComponent().getClassName());
		assertTrue(noSetting.getBooleanExtra("isSplash", false));
		assertEquals(ConstellationActivity.class.getName(), routeWith(true, true, false).getComponent().getClassName());
		assertEquals(MainActivity.class.getName(), routeWith(true, true, true).getComponent().getClassName());
	}

	/**
	 * Each call writes all three flags, so no value carries over from an earlier call. The
	 * activity is only created and the animation's end is called by hand, so the route is taken at
	 * once.
	 */
	private static Intent routeWith(boolean hasguide, boolean hassetting, boolean hassetfirstday) {
		SettingPrefs.getInstance(RuntimeEnvironment.getApplication()).prefs.edit()
				.putBoolean("hasguide", hasguide).putBoolean("hassetting", hassetting).putBoolean("hassetfirstday", hassetfirstday).commit();
		HomeActivity splash = Robolectric.buildActivity(HomeActivity.class).create().get();
		new SplashAnimationListener(splash).onAnimationEnd(null);
		return shadowOf(splash).getNextStartedActivity();
	}
}
