/*
 * Exercises HealthyToolsActivity's three-app list against the stub server: downloading an apk,
 * handing it to the installer, launching the installed app and reacting to package broadcasts.
 * Each test opens the activity, waits for three entries and clicks rows through the ListView.
 * AppInfo.state is followed through its values: 1 before any download, 3 once the file is
 * complete, 2 after the package is added, 3 again after removal, and 4 for a file with a logged
 * partial download. DownloadLog entries, keyed by file name, are written ahead of time to make a
 * download resume.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import com.alrinor.library.util.StorageDirs;
import com.alrinor.library.util.download.DownloadLog;
import com.alrinor.library.util.download.DownloadTask;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.modules.more.model.AppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Job 21: the recommended apps, their download, install and open. */
@RunWith(RobolectricTestRunner.class)
public class HealthyToolsActivityTest {

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		// Downloads are written to external storage, so the shadow environment reports it mounted
		// before any activity is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static HealthyToolsActivity open() {
		HealthyToolsActivity a = Robolectric.buildActivity(HealthyToolsActivity.class).setup().get();
		// Three apps are expected from the stub list; the adapter is filled later, hence the wait.
		TestSupport.waitFor(() -> a.adapter.getCount() == 3);
		return a;
	}

	private static void click(HealthyToolsActivity a, int position) {
		ListView list = (ListView) a.findViewById(R.id.health_app_list);
		// A null view is passed, and the position doubles as the row id.
		list.performItemClick(null, position, position);
	}

	private static byte[] served(String name) throws Exception {
		// The expected bytes are read from the stub files under stubs/api/files, relative to the
		// working directory the tests run in.
		return Files.readAllBytes(new File("stubs/api/files/" + name).toPath());
	}

	@Test
	public void downloadsInstallsAndOpensAnApp() throws Exception {
		HealthyToolsActivity a = open();
		AppInfo water = a.apps.get(0);
		assertEquals("喝水提醒", water.name);
		assertEquals(1, water.state);

		click(a, 0);
		TestSupport.waitFor(() -> water.state == 3);
		assertFalse(water.downloadTask.isDownloading());
		// The finished file must equal the served apk byte for byte, and completing the download
		// must start an install intent typed as an Android package archive.
		assertArrayEquals(served("app_water.apk"), Files.readAllBytes(water.downloadTask.getFile().toPath()));
		Intent install = shadowOf(a).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());

		// The shadow package manager is given the package and a main activity with a MAIN/LAUNCHER
		// filter, so a launch intent for the package can resolve to that component.
		ShadowPackageManager pm = shadowOf(a.getPackageManager());
		PackageInfo info = new PackageInfo();
		info.packageName = water.packageName;
		pm.installPackage(info);
		ComponentName main = new ComponentName(water.packageName, water.className);
		pm.addActivityIfNotPresent(main);
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(main, launcher);
		// The activity learns of the install only through this broadcast; the state moves to 2 and
		// the next click launches the app instead of downloading it.
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + water.packageName)));
		TestSupport.waitFor(() -> water.state == 2);
		click(a, 0);
		assertEquals(main, shadowOf(a).getNextStartedActivity().getComponent());

		pm.deletePackage(water.packageName);
		a.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + water.packageName)));
		TestSupport.waitFor(() -> water.state == 3);
	}

	@Test
	public void aDownloadResumesFromTheLoggedSize() throws Exception {
		byte[] whole = served("app_sleep.apk");
		// 10000 bytes are logged as done; the 3 further bytes in the file lie past the logged size
		// and must be overwritten by the resumed download.
		int logged = 10000;
		File file = StorageDirs.getFile(org.robolectric.RuntimeEnvironment.getApplication(), "app_sleep.apk", DownloadTask.folderName);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// What was saved before the pause, and bytes written after the last log.
			out.write(new byte[logged]);
			out.write(new byte[] { 1, 2, 3 });
		}
		DownloadLog log = new DownloadLog(org.robolectric.RuntimeEnvironment.getApplication());
		log.setFileSize(whole.length, "app_sleep.apk");
		log.setDownloadedSize(logged, "app_sleep.apk");

		HealthyToolsActivity a = open();
		AppInfo sleep = a.apps.get(1);
		assertEquals(4, sleep.state);
		click(a, 1);
		TestSupport.waitFor(() -> sleep.state == 3);
		byte[] got = Files.readAllBytes(file.toPath());
		// The result must have exactly the served length, keep the 10000 zeros written here as its
		// first bytes, and match the served file from byte 10000 on; together these show the
		// download restarted at the logged size rather than at the file's length of 10003.
		assertEquals(whole.length, got.length);
		assertArrayEquals(new byte[logged], Arrays.copyOf(got, logged));
		assertArrayEquals(Arrays.copyOfRange(whole, logged, whole.length), Arrays.copyOfRange(got, logged, got.length));
	}

	@Test
	public void aLargeLoggedDownloadResumesAtItsPercent() {
		DownloadLog log = new DownloadLog(org.robolectric.RuntimeEnvironment.getApplication());
		log.setFileSize(60000000, "app_big.apk");
		log.setDownloadedSize(30000000, "app_big.apk");
		// 30000000 × 100 is 3000000000, above Integer.MAX_VALUE, so 50 comes back only if the
		// percentage is worked out without overflowing an int.
		assertEquals(50, new DownloadTask(org.robolectric.RuntimeEnvironment.getApplication(), apistub.ApiServer.fileUrl("app_big.apk")).getProgress());
	}
}
