/*
 * Hosts the more tab's fragment in a bare FragmentActivity and checks that its header follows the
 * application's session. The guest hints show with no session. The user header shows after a login
 * through the qzone_layout row. The guest state comes back after logging out, or when the session
 * is cleared without touching the fragment. The last test waits for the moretools table to fill,
 * then checks that the version row starts RKCheckVersionService.
 */
package com.telrono.safeperiod.modules.more.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.sharesdk.framework.PlatformDb;

import com.alrinor.library.util.StringEncoder;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.more.activities.UserInfoActivity;
import com.telrono.safeperiod.service.RKCheckVersionService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {

	private RKApplication app;
	private FragmentActivity host;
	private View view;

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		app = (RKApplication) RuntimeEnvironment.getApplication();
		host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		MoreFragment fragment = new MoreFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit right away, so the fragment's view exists when the next line reads it.
		host.getSupportFragmentManager().executePendingTransactions();
		// Every test reads visibilities from this view, so it must come from the fragment actually
		// added.
		view = fragment.getView();
	}

	private int visibility(int id) {
		return view.findViewById(id).getVisibility();
	}

	@Test
	public void guestLogsInWithQzoneThenLogsOut() {
		assertEquals(View.VISIBLE, visibility(R.id.tv_no_login_hints));
		assertEquals(View.GONE, visibility(R.id.user_head_layout));

		view.findViewById(R.id.qzone_layout).performClick();
		TestSupport.waitFor(() -> app.hasSession());
		// The expected username is "AQQ_" followed by the encoded test user id from PlatformDb.
		assertEquals("AQQ_" + StringEncoder.encode(PlatformDb.TEST_USER_ID), app.getSession().username);
		assertEquals(View.VISIBLE, visibility(R.id.user_head_layout));
		assertEquals(View.GONE, visibility(R.id.tv_no_login_hints));
		assertEquals(PlatformDb.TEST_USER_NAME, ((TextView) view.findViewById(R.id.user_name)).getText().toString());
		view.findViewById(R.id.user_head_layout).performClick();
		assertEquals(UserInfoActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		view.findViewById(R.id.logout_view).performClick();
		assertFalse(app.hasSession());
		// Logout must leave an empty string under "username" in the safeperioduser preferences;
		// the null default makes a missing key fail instead.
		assertEquals("", app.getSharedPreferences("safeperioduser", 0).getString("username", null));
		assertEquals(View.VISIBLE, visibility(R.id.tv_no_login_hints));
		assertEquals(View.GONE, visibility(R.id.logout_view));
	}

	@Test
	public void sessionEndedElsewhereShowsTheGuestHeader() {
		view.findViewById(R.id.qzone_layout).performClick();
		TestSupport.waitFor(() -> app.hasSession());
		// Clearing the session here, with no click on the fragment, must still switch the header
		// back to the guest state.
		app.setSession(null);
		assertEquals(View.VISIBLE, visibility(R.id.tv_no_login_hints));
		assertEquals(View.GONE, visibility(R.id.user_head_layout));
		assertEquals(View.GONE, visibility(R.id.logout_view));
	}

	@Test
	public void fetchesToolsAndStartsVersionCheck() {
		// The cursor and database are closed inside every poll, so repeated polling leaves nothing
		// open; the wait ends once six tool rows are stored.
		TestSupport.waitFor(() -> {
			Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT tools_text FROM moretools", null);
			int n = c.getCount();
			c.close();
			DatabaseManager.getInstance().closeDatabase();
			return n == 6;
		});
		view.findViewById(R.id.check_version_layout).performClick();
		Intent started = shadowOf(host).getNextStartedService();
		assertEquals(RKCheckVersionService.class.getName(), started.getComponent().getClassName());
	}
}
