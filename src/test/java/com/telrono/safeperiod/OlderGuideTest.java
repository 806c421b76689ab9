package com.telrono.safeperiod;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.telrono.safeperiod.setting.SettingPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older root-package GuideActivity, started directly: the guide pages of GuideAdapter. */
@RunWith(RobolectricTestRunner.class)
public class OlderGuideTest {

	/** SettingPrefs keeps its first context's preferences in a static; each test starts afresh. */
	@Before
	@After
	public void forgetSettings() throws Exception {
		TestSupport.forgetSettings();
	}

	@Test
	public void threePagesAndTheLastOneEndsTheGuide() {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Only the last page has the button.
		assertNull(guide.findViewById(R.id.okBtn));

		pager.setCurrentItem(2, false);
		shadowOf(Looper.getMainLooper()).idle();
		guide.findViewById(R.id.okBtn).performClick();

		assertTrue(SettingPrefs.getInstance(guide).prefs.getBoolean("hasguide", false));
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals("com.telrono.safeperiod.modules.more.activities.ConstellationActivity", next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
	}
}
