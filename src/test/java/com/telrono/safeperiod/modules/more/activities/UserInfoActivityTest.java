/*
 * Robolectric tests for the user profile screen. The login helper signs in through the real login
 * screen and waits for the session. Each test then edits fields through the popups opened by the
 * profile rows, and checks the result on screen, in the local Tuser table, and in the session a
 * later login brings back. Both tests sign in as the same phone number. The second test compares
 * only against the nickname it finds on screen, so it does not depend on what the first one saved.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrinor.library.widgets.wheelview.WheelView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

	/**
	 * Used both to log in and as the username key when the test reads the Tuser row back.
	 */
	private static final String PHONE = "13800000002";
	private RKApplication app;

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		app = (RKApplication) RuntimeEnvironment.getApplication();
	}

	private void login() {
		// Clearing the session first means hasSession() below can only turn true from this login's
		// answer, not from one made earlier.
		app.setSession(null);
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) a.findViewById(R.id.username)).setText(PHONE);
		((EditText) a.findViewById(R.id.password)).setText("123456");
		a.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(() -> app.hasSession());
	}

	private View openPopup(Activity a, int row) {
		a.findViewById(row).performClick();
		// Reads the popup the application shadow saw last, so call this right after the click,
		// before any other popup opens; the assertion fails if the row opened nothing.
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return popup.getContentView();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileChangeIsSentAndKept() throws Exception {
		login();
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		// Right after login the screen must show the nickname taken from the session that login
		// set.
		assertEquals(app.getSession().nickname, text(a, R.id.user_info_nickname_text));

		View input = openPopup(a, R.id.user_info_nickname);
		((EditText) input.findViewById(R.id.input)).setText("小新");
		input.findViewById(R.id.confirm).performClick();
		View wheel = openPopup(a, R.id.user_info_gender);
		((WheelView) wheel.findViewById(R.id.wheel)).setCurrentItem(1);
		wheel.findViewById(R.id.confirm).performClick();
		((WheelView) openPopup(a, R.id.user_info_birthday).findViewById(R.id.month)).setCurrentItem(4);
		String birthday = text(a, R.id.user_info_birthday_text);
		assertTrue(birthday.endsWith("/5/1"));
		// The cropped picture, as the crop screen leaves it.
		try (FileOutputStream out = new FileOutputStream(new File(a.getExternalCacheDir(), "tempCropPhoto.jpg"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A RESULT_OK for request 101 with no data intent makes the activity take up the file
		// written above.
		a.onActivityResult(101, Activity.RESULT_OK, null);
		a.finish();

		// Looks up the saved profile by the account's username; the cursor must have a row, or
		// moveToNext fails the test.
		Cursor c = DatabaseManager.getInstance().openDatabase().query("Tuser", null, "username = ?", new String[] { PHONE }, null, null, null);
		assertTrue(c.moveToNext());
		assertEquals("小新", c.getString(c.getColumnIndex("nickname")));
		assertEquals("男", c.getString(c.getColumnIndex("gender")));
		assertEquals(birthday, c.getString(c.getColumnIndex("birthday")));
		c.close();
		// Each openDatabase in these tests is paired with a closeDatabase once the cursor is done.
		DatabaseManager.getInstance().closeDatabase();

		// The server keeps it: the next login brings it back.
		for (int i = 0; i < 20 && app.getSession().avatarUrl.endsWith("/avatar.png"); i++) {
			Thread.sleep(100);
			login();
		}
		assertEquals("小新", app.getSession().nickname);
		assertEquals("男", app.getSession().gender);
		assertEquals(birthday, app.getSession().birthday);
		assertTrue(app.getSession().avatarUrl.endsWith("tempCropPhoto.jpg"));
	}

	@Test
	public void nicknamePopupClearsAndCancels() {
		login();
		UserInfoActivity a = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
		String before = text(a, R.id.user_info_nickname_text);
		View input = openPopup(a, R.id.user_info_nickname);
		EditText field = (EditText) input.findViewById(R.id.input);
		assertEquals(before, field.getText().toString());
		// Clear must empty the field while the popup stays open.
		input.findViewById(R.id.clear).performClick();
		assertEquals("", field.getText().toString());
		field.setText("不要");
		// Cancel must throw away the typed text, leaving the row showing the nickname it had
		// before.
		input.findViewById(R.id.cancel).performClick();
		assertEquals(before, text(a, R.id.user_info_nickname_text));
	}
}
