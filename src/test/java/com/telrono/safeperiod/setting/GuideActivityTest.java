/*
 * Walks the first-run guide: after setup the pager must hold three pages. Pressing okBtn on the
 * last page must store hasguide as true, start ConstellationActivity with isSplash set and finish
 * the guide.
 */
package com.telrono.safeperiod.setting;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.modules.more.activities.ConstellationActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	/** SettingPrefs keeps its first context's preferences in a static; each test starts afresh. */
	@Before
	@After
	public void forgetSettings() throws Exception {
		TestSupport.forgetSettings();
	}

	@Test
	public void lastPageButtonMarksGuideSeenAndOpensZodiacChoice() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_pager);
		assertEquals(3, pager.getAdapter().getCount());

		// Passing false for smoothScroll moves straight to index 2, the last of the three pages;
		// idling the main looper then runs whatever the page change queued before okBtn is
		// clicked.
		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.okBtn).performClick();

		// Reads the flag straight from SettingPrefs' preferences with false as the default, so
		// only an actual write of true passes.
		assertTrue(SettingPrefs.getInstance(guide).prefs.getBoolean("hasguide", false));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(ConstellationActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(next.getBooleanExtra("isSplash", false));
		assertTrue(guide.isFinishing());
	}
}
