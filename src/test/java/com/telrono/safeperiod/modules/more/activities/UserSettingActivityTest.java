/*
 * Checks the settings screen's image cache line and two of its rows. A 1536-byte file placed in
 * the cache directory must show as "1.5K", and clean must delete it and show "0.0K". Each setting
 * row must start its screen with isSplash set to false.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.widget.TextView;

import com.alrinor.library.imageloader.CacheFiles;
import com.telrono.safeperiod.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 19: the image cache size and its clearing; the cycle and zodiac settings opened again. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingActivityTest {

	@Test
	public void showsAndClearsTheCacheAndOpensTheSettings() throws Exception {
		File cached = new File(CacheFiles.getCacheDirectory(RuntimeEnvironment.getApplication()), "a.png");
		try (FileOutputStream out = new FileOutputStream(cached)) {
			// 1536 / 1024 = 1.5, which is why the size line must read "1.5K".
			out.write(new byte[1536]);
		}
		UserSettingActivity a = Robolectric.buildActivity(UserSettingActivity.class,
				new Intent().putExtra("mypost_title", "设置")).setup().get();
		TextView size = (TextView) a.findViewById(R.id.cacheSize);
		assertEquals("1.5K", size.getText().toString());
		a.findViewById(R.id.clean).performClick();
		assertEquals("0.0K", size.getText().toString());
		assertFalse(cached.exists());

		a.findViewById(R.id.user_setting_setting).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), next.getComponent().getClassName());
		// The default of true makes the assertion fail when the extra is missing, not only when it
		// is true.
		assertFalse(next.getBooleanExtra("isSplash", true));
		// The settings row also finishes this screen, so a fresh instance b is built to try the
		// constellation row.
		assertTrue(a.isFinishing());

		UserSettingActivity b = Robolectric.buildActivity(UserSettingActivity.class).setup().get();
		b.findViewById(R.id.user_setting_constellation).performClick();
		next = shadowOf(b).getNextStartedActivity();
		assertEquals(ConstellationActivity.class.getName(), next.getComponent().getClassName());
		assertFalse(next.getBooleanExtra("isSplash", true));
	}
}
