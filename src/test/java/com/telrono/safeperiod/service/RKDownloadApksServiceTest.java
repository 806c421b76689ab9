/*
 * Runs the apk download service end to end against the local apistub server. It then checks that
 * the file the service writes under libdownloadapps in the external files directory matches the
 * served file byte for byte.
 */
package com.telrono.safeperiod.service;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;

import com.telrono.safeperiod.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RKDownloadApksServiceTest {

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@Test
	public void downloadsTheApkAndStops() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, RKDownloadApksService.class);
		intent.putExtra("appname", "安全期");
		intent.putExtra("appurl", apistub.ApiServer.fileUrl("safeperiod-2.0.apk"));
		RKDownloadApksService service = Robolectric.buildService(RKDownloadApksService.class, intent).create().startCommand(0, 1).get();
		// The download finishes off the test thread, so the test waits until the service has
		// stopped itself before it reads the file.
		TestSupport.waitFor(() -> shadowOf(service).isStoppedBySelf());
		File file = new File(app.getExternalFilesDir(null), "libdownloadapps/safeperiod-2.0.apk");
		// The expected bytes come from the same file the server serves under /files/, read by a
		// path relative to the working directory, as the server's store uses stubs/api by default.
		assertArrayEquals(Files.readAllBytes(new File("stubs/api/files/safeperiod-2.0.apk").toPath()), Files.readAllBytes(file.toPath()));
	}
}
