/*
 * Runs registration, login and password change against the stub server through RegistActivity and
 * LoginActivity. withCode brings a RegistActivity to the point where a code has been fetched and
 * typed, following submitButton through states 2, 4 and 5; submitPassword then completes the flow
 * through the WarningDialog. Each test uses a new phone number, since accounts registered on the
 * shared stub server remain there for later tests. A successful login is read from the
 * application's session, and a failure from the latest toast.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.widgets.WarningDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginRegistTest {

	private RKApplication app;

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		app = (RKApplication) RuntimeEnvironment.getApplication();
	}

	/** A phone number no earlier test has registered. */
	private static String newPhone() {
		// Takes microseconds from nanoTime modulo 10^8 and zero-pads them to 8 digits after 139:
		// 1234567890123 µs gives 67890123, so 13967890123, while 42 would give 13900000042.
		return "139" + String.format("%08d", (System.nanoTime() / 1000) % 100000000L);
	}

	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** RegistActivity of the page type with the code for phone fetched and typed in. */
	private RegistActivity withCode(int pageType, String phone) {
		return withCode(new Intent(app, RegistActivity.class).putExtra("pagetype", pageType), phone);
	}

	private RegistActivity withCode(Intent intent, String phone) {
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class, intent).setup().get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.passwordContainer).getVisibility());
		type(a, R.id.phoneNumber, phone);
		// With a phone number typed the button is in state 2; clicking it requests a code, and
		// state 4 follows once the request returns.
		assertEquals(2, a.submitButton.getState());
		a.submitButton.performClick();
		TestSupport.waitFor(() -> a.submitButton.getState() == 4);
		// sentCode holds the code the activity received, so typing it back moves the button to
		// state 5, the submit step.
		type(a, R.id.verifyCode, a.sentCode);
		assertEquals(5, a.submitButton.getState());
		return a;
	}

	private void submitPassword(RegistActivity a, String password, String title) {
		type(a, R.id.password, password);
		a.submitButton.performClick();
		// The dialog appears only after the server answers, so the test waits for it before
		// reading its title.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof WarningDialog);
		WarningDialog dialog = (WarningDialog) ShadowDialog.getLatestDialog();
		assertEquals(title, ((android.widget.TextView) dialog.findViewById(R.id.title)).getText().toString());
		dialog.findViewById(R.id.ok_btn).performClick();
		// Confirming the dialog ends the activity with result code 22, which the caller can then
		// receive.
		assertEquals(22, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
	}

	private LoginActivity login(String phone, String password) {
		// Clears earlier toasts so the wait below stops only on this attempt's outcome: either a
		// session or a new toast.
		ShadowToast.reset();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(a, R.id.username, phone);
		type(a, R.id.password, password);
		a.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(() -> app.hasSession() || ShadowToast.getLatestToast() != null);
		return a;
	}

	@Test
	public void registerThenLogIn() {
		String phone = newPhone();
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		a.findViewById(R.id.regist_button).performClick();
		// The login screen starts registration for a result; the captured request is used below to
		// feed that result back.
		ShadowActivity.IntentForResult regist = shadowOf(a).getNextStartedActivityForResult();
		RegistActivity r = withCode(regist.intent, phone);
		submitPassword(r, "secret1", "注册成功");
		// The login screen gets the new account's phone back.
		shadowOf(a).receiveResult(regist.intent, shadowOf(r).getResultCode(), shadowOf(r).getResultIntent());
		assertEquals(phone, ((EditText) a.findViewById(R.id.username)).getText().toString());

		type(a, R.id.password, "secret1");
		a.findViewById(R.id.login_button).performClick();
		TestSupport.waitFor(() -> app.hasSession());
		assertEquals(phone, app.getSession().username);
		// A successful login also writes the username to the safeperioduser preferences file.
		assertEquals(phone, app.getSharedPreferences("safeperioduser", 0).getString("username", null));
		assertTrue(a.isFinishing());
	}

	@Test
	public void resetPasswordWorksAtNextLogin() {
		String phone = newPhone();
		submitPassword(withCode(1, phone), "first11", "注册成功");
		// The old password is placed in the preferences before the change, so the assertion after
		// the change shows that the stored value is overwritten.
		app.getSharedPreferences("safeperioduser", 0).edit().putString("password", "first11").commit();
		submitPassword(withCode(3, phone), "second22", "修改成功");
		// The stored password follows the change.
		assertEquals("second22", app.getSharedPreferences("safeperioduser", 0).getString("password", null));

		// The old password must fail with the credential error toast and leave no session.
		login(phone, "first11");
		assertFalse(app.hasSession());
		assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
		login(phone, "second22");
		assertEquals(phone, app.getSession().username);
	}

	@Test
	public void wrongCodeIsRefused() {
		RegistActivity a = withCode(1, newPhone());
		// Picks whichever of two codes differs from the one sent, so the typed code is always
		// wrong.
		type(a, R.id.verifyCode, a.sentCode.equals("000000") ? "111111" : "000000");
		// Back to fetching a code (4 while the countdown runs): the submit state 5 is gone.
		assertEquals(4, a.submitButton.getState());
		assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shortPasswordIsRefused() {
		RegistActivity a = withCode(1, newPhone());
		type(a, R.id.password, "12345");
		a.submitButton.performClick();
		assertEquals("密码长度不能小于6位", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog() instanceof WarningDialog);
	}

	@Test
	public void aCancelledCountdownIsNotStartedAgain() {
		// The activity is destroyed first; cancelling the countdown and then setting state 4 must
		// leave the state at 4.
		RegistActivity a = Robolectric.buildActivity(RegistActivity.class).setup().destroy().get();
		a.submitButton.cancelCountdown();
		a.submitButton.setState(4);
		assertEquals(4, a.submitButton.getState());
	}
}
