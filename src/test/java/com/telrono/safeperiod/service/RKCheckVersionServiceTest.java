/*
 * Drives the update check against the local apistub server: check() runs the version service's
 * work, then the tests inspect the resulting dialog. A lower installed versionCode must show a
 * ConfirmDialog whose OK button starts RKDownloadApksService with the apk address; an equal one
 * must show nothing.
 */
package com.telrono.safeperiod.service;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.alrinor.library.widgets.ConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RKCheckVersionServiceTest {

	private Application app;

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Calling onHandleIntent directly keeps the request on the test thread, so it has finished on
	 * return; idling the main looper then runs the UI work the service queued there.
	 */
	private void check() {
		RKCheckVersionService service = Robolectric.buildIntentService(RKCheckVersionService.class).create().get();
		service.onHandleIntent(new Intent(app, RKCheckVersionService.class));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newerVersionShowsDialogWhoseButtonDownloads() {
		// The manifest's versionCode 1 is below the replacement's 2.
		check();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof ConfirmDialog);
		assertTrue(dialog.isShowing());
		dialog.findViewById(com.alrinor.library.R.id.dialog_btn_ok).performClick();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(RKDownloadApksService.class.getName(), started.getComponent().getClassName());
		assertEquals(apistub.ApiServer.fileUrl("safeperiod-2.0.apk"), started.getStringExtra("appurl"));
	}

	@Test
	public void sameVersionShowsNothing() {
		// Makes the installed versionCode equal to the server's 2, so there is nothing newer to
		// offer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		check();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
