/*
 * Opens the article screen with a NewsItem extra and reads the HTML it passed to its WebView
 * through loadDataWithBaseURL. The database is wiped before and after each test, so rows inserted
 * by one never reach another. The first test covers the page, the image viewer reached through
 * ImageJsInterface, and collecting. Collecting adds or removes a Tcollect row and sends a local
 * broadcast on each toggle. The second test fixes the order in which the body is looked up.
 */
package com.telrono.safeperiod.modules.msg.activities;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.webkit.WebView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.widgets.SaveImageDialog;

import org.junit.After;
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

/** Job 9: an article's body, its image viewer, and collecting it. */
@RunWith(RobolectricTestRunner.class)
public class MsgDetailActivityTest {

	@Before
	public void setUp() throws Exception {
		apistub.ApiServer.ensureStarted();
		TestSupport.forgetDatabase();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.forgetDatabase();
	}

	private static MsgDetailActivity open(NewsItem item) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MsgDetailActivity.class).putExtra("news", item);
		return Robolectric.buildActivity(MsgDetailActivity.class, intent).setup().get();
	}

	private static String page(MsgDetailActivity activity) {
		// Returns null until the screen has loaded data into its WebView; the tests wait on that
		// change.
		String html = shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL() == null ? null
				: shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
		return html;
	}

	private static NewsItem item(String mid) {
		NewsItem item = new NewsItem();
		// Only mid is set and the other fields stay unset, so the screen has to find the body
		// somewhere other than the item.
		item.mid = mid;
		return item;
	}

	@Test
	public void anArticleOpensWithItsBodyAndCanBeCollected() {
		MsgDetailActivity activity = open(item("105"));
		TestSupport.waitFor(() -> page(activity) != null);
		assertTrue(page(activity).contains("<h1>少吃辛辣的理由</h1>"));
		assertTrue(page(activity).contains("少吃辛辣的理由：正文第一段。"));
		// The shadow WebView does not run the page's script, so the test calls the image handler
		// itself below.
		assertTrue(page(activity).contains("<img onClick=\"window.obj.imageLoad(this.src)\" src=\"http://127.0.0.1:18080/files/news105.png\""));

		// Tapping the image opens the viewer.
		new ImageJsInterface(activity).imageLoad("http://127.0.0.1:18080/files/news105.png");
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof SaveImageDialog);
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertTrue(viewer.isShowing());
		viewer.dismiss();

		// A one-element array, because the anonymous receiver cannot change a local int; it counts
		// the broadcasts.
		int[] broadcasts = new int[1];
		LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				broadcasts[0]++;
			}
		}, new IntentFilter("android.intent.action.SEARCH_BROADCAST"));
		activity.findViewById(R.id.btn_collect).performClick();
		assertTrue(activity.findViewById(R.id.btn_collect).isSelected());
		assertEquals("少吃辛辣的理由", collected("105"));
		activity.findViewById(R.id.btn_collect).performClick();
		assertFalse(activity.findViewById(R.id.btn_collect).isSelected());
		assertEquals(null, collected("105"));
		// Two toggles must give two broadcasts. They are delivered later, hence the wait.
		TestSupport.waitFor(() -> broadcasts[0] == 2);
	}

	@Test
	public void theBodyComesFromTheItemThenCollectThenNewsCacheThenServer() {
		NewsItem given = item("106");
		given.title = "自带";
		given.origin = "来源";
		given.publishTime = "2024/01/01";
		given.body = "<p>自带正文</p>";
		// The page is read at once with no wait: an item that carries its own body is shown from
		// the item itself.
		assertTrue(page(open(given)).contains("自带正文"));

		insert("Tnews", "106", "body", "<p>缓存正文</p>", "title", "缓存", "origin", "o", "publishTime", "t");
		// Tnews stores the time as publishTime and Tcollect as publictime, so the column names
		// must follow each table.
		insert("Tcollect", "106", "body", "<p>收藏正文</p>", "title", "收藏", "origin", "o", "publictime", "t");
		// With rows in both tables, the Tcollect body wins over the Tnews one.
		assertTrue(page(open(item("106"))).contains("收藏正文"));
		DatabaseManager.getInstance().openDatabase().delete("Tcollect", null, null);
		DatabaseManager.getInstance().closeDatabase();
		assertTrue(page(open(item("106"))).contains("缓存正文"));
		DatabaseManager.getInstance().openDatabase().delete("Tnews", null, null);
		DatabaseManager.getInstance().closeDatabase();
		// With both tables emptied, the body must come from the server, whose text for article 106
		// is checked below.
		MsgDetailActivity fromServer = open(item("106"));
		TestSupport.waitFor(() -> page(fromServer) != null);
		assertTrue(page(fromServer).contains("补铁食物清单：正文第一段。"));
	}

	private static void insert(String table, String mid, String... pairs) {
		ContentValues values = new ContentValues();
		values.put("mid", mid);
		// The pairs go column, value, column, value; an odd count throws
		// ArrayIndexOutOfBoundsException at pairs[i + 1].
		for (int i = 0; i < pairs.length; i += 2) {
			values.put(pairs[i], pairs[i + 1]);
		}
		DatabaseManager.getInstance().openDatabase().insert(table, null, values);
		DatabaseManager.getInstance().closeDatabase();
	}

	private static String collected(String mid) {
		Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT title FROM Tcollect WHERE mid=?", new String[] { mid });
		// Null means no Tcollect row for that mid, which is what the uncollect step expects.
		String title = c.moveToNext() ? c.getString(0) : null;
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return title;
	}
}
