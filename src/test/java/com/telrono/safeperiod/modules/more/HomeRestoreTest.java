/*
 * Stores a user through UserDao, marks its username in UserPrefs, then creates HomeActivity and
 * checks that the application's session holds that user's fields. Only create() is run on the
 * activity, so the session must already be restored during onCreate, before start or resume.
 */
package com.telrono.safeperiod.modules.more;

import com.telrono.safeperiod.HomeActivity;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.database.UserDao;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.setting.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HomeRestoreTest {

	@Test
	public void splashRestoresTheStoredUser() {
		apistub.ApiServer.ensureStarted();
		RKApplication app = (RKApplication) RuntimeEnvironment.getApplication();
		UserInfo stored = new UserInfo();
		stored.username = "AQQ_42";
		stored.nickname = "小美";
		stored.avatarUrl = "http://127.0.0.1:18080/files/a.png";
		stored.gender = "女";
		stored.interval = 30;
		stored.loginType = 1;
		UserDao.saveUser(stored);
		// Only the username goes into UserPrefs; nickname, avatar, interval and login type must
		// come back from the UserDao row.
		UserPrefs.create(app).setUsername("AQQ_42");

		Robolectric.buildActivity(HomeActivity.class).create();
		UserInfo user = app.getSession();
		assertEquals("小美", user.nickname);
		assertEquals(stored.avatarUrl, user.avatarUrl);
		assertEquals(30, user.interval);
		// A loginType of 1 is expected to make the restored user a third-party user.
		assertTrue(user.isThirdPartyUser());
	}
}
