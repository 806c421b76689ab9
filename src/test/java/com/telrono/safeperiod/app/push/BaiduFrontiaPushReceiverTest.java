/*
 * Sends the push receiver's broadcasts to the app and checks each outcome. These cover bind and
 * unbind state in PushPrefs and the message dialog. They also cover notification clicks, where the
 * type field of the custom content picks a web page, an APK download or an article.
 */
package com.telrono.safeperiod.app.push;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.modules.msg.activities.MsgDetailActivity;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.service.RKDownloadApksService;
import com.telrono.safeperiod.widgets.WarningDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BaiduFrontiaPushReceiverTest {

	private Application app;

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		app = RuntimeEnvironment.getApplication();
	}

	/**
	 * Extras come as key and value pairs, so an odd count throws on the missing value. The intent
	 * names the app's package, so the app's own receiver gets it. The 600 ms of looper time lets
	 * the receiver and whatever it starts run.
	 */
	private void push(String action, String... extras) {
		Intent intent = new Intent(action).setPackage(app.getPackageName());
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		app.sendBroadcast(intent);
		TestSupport.idle(600);
	}

	/**
	 * The custom content is a JSON object: its type field picks the action and its content field
	 * carries the address.
	 */
	private void click(String customContent) {
		push(FrontiaPushMessageReceiver.ACTION_NOTIFICATION_CLICKED, FrontiaPushMessageReceiver.EXTRA_TITLE, "安全期",
				FrontiaPushMessageReceiver.EXTRA_CUSTOM_CONTENT, customContent);
	}

	@Test
	public void bindAndUnbindSaveState() {
		PushManager.startWork(app, 0, "key");
		// The looper is idled so the bind result is handled before the saved state is read.
		shadowOf(Looper.getMainLooper()).idle();
		PushPrefs prefs = new PushPrefs(app);
		assertTrue(prefs.sharedPreferences.getBoolean("pushbinded", false));
		assertEquals(PushManager.TEST_CHANNEL_ID, prefs.sharedPreferences.getString("channelid", null));
		push(FrontiaPushMessageReceiver.ACTION_UNBIND);
		// The default of true means the key must be stored as false, not just missing.
		assertFalse(prefs.sharedPreferences.getBoolean("pushbinded", true));
	}

	@Test
	public void messageShowsDialog() {
		push(FrontiaPushMessageReceiver.ACTION_MESSAGE, FrontiaPushMessageReceiver.EXTRA_MESSAGE, "hello");
		assertTrue(ShadowDialog.getLatestDialog() instanceof WarningDialog);
		assertEquals("hello", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
	}

	@Test
	public void webPushOpensPageThatLoadsTheAddressAndGoesBack() {
		String url = "http://127.0.0.1:18080/files/news101.png";
		click("{\"type\":1,\"content\":\"" + url + "\"}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(PushWebActivity.class.getName(), intent.getComponent().getClassName());
		PushWebActivity activity = Robolectric.buildActivity(PushWebActivity.class, intent).setup().get();
		WebView web = (WebView) activity.findViewById(R.id.webview);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Back walks the page's history first, then closes.
		shadowOf(web).pushEntryToHistory(url);
		shadowOf(web).pushEntryToHistory("http://127.0.0.1:18080/files/news102.png");
		activity.findViewById(R.id.nav_left).performClick();
		assertEquals(1, shadowOf(web).getGoBackInvocations());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void apkPushStartsDownload() {
		click("{\"type\":2,\"content\":\"http://127.0.0.1:18080/files/safeperiod-2.0.apk\"}");
		// Type 2 starts the download service and passes the address in the appurl extra.
		Intent intent = shadowOf(app).getNextStartedService();
		assertEquals(RKDownloadApksService.class.getName(), intent.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/files/safeperiod-2.0.apk", intent.getStringExtra("appurl"));
	}

	@Test
	public void articlePushOpensTheArticle() {
		// Type 3 builds a NewsItem from mId and hands it to the detail screen as the news extra.
		click("{\"type\":3,\"content\":\"\",\"mId\":\"101\",\"cId\":\"1\"}");
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", ((NewsItem) intent.getSerializableExtra("news")).mid);
	}
}
