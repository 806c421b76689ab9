/*
 * Drives the horoscope page fragment and its tab container inside a Robolectric activity against
 * the local stub API server, and checks what ends up in the Tlucks table. Each test picks a zodiac
 * by writing its index into SettingPrefs, adds a page for a category id, then waits for the list's
 * first row and reads its text views. setUp empties Tlucks and LuckCategoryRefreshTime, so the
 * first page load of a test finds no saved rows. Expected colours, numbers and matches come from
 * the stub server's luckZodiacs array, so the assertions follow whatever the stub serves.
 */
package com.telrono.safeperiod.modules.luck;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.database.LuckSaveTask;
import com.telrono.safeperiod.modules.luck.fragments.LuckFragment;
import com.telrono.safeperiod.modules.luck.fragments.LuckPageFragment;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static com.telrono.safeperiod.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The horoscope tab: category pages for the chosen zodiac, from the replacement and from Tlucks. */
@RunWith(RobolectricTestRunner.class)
public class LuckPageFragmentTest {

	/**
	 * Host for every fragment a test adds; it is rebuilt in setUp, so no test sees another test's
	 * fragments.
	 */
	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		apistub.ApiServer.ensureStarted();
		// SettingPrefs and DatabaseManager keep the first test's context in statics.
		TestSupport.forgetSettings();
		TestSupport.forgetDatabase();
		activity = Robolectric.setupActivity(FragmentActivity.class);
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Emptying both tables leaves the first page of each test nothing saved to read.
		db.delete("Tlucks", null, null);
		db.delete("LuckCategoryRefreshTime", null, null);
		DatabaseManager.getInstance().closeDatabase();
	}

	@Test
	public void pageShowsZodiacFromServerThenFromCache() {
		chooseZodiac(0);
		View row = showPage("gettoday");
		JsonObject aries = zodiac(0);
		assertEquals("白羊座", text(row, R.id.textview_newsheader_title));
		assertEquals(aries.get("color").getAsString(), text(row, R.id.textview_newsheader_info1));
		assertEquals(aries.get("number").getAsString(), text(row, R.id.textview_newsheader_info2));
		assertEquals(aries.get("match").getAsString(), text(row, R.id.textview_newsheader_info3));
		// The summary must start with a fixed label and the first rating bar must be above zero,
		// so a row built from an empty item fails here.
		assertTrue(text(row, R.id.textview_newsheader_summary).startsWith("今日："));
		assertTrue(((RatingBar) row.findViewById(R.id.ratingbar_newsheader_rate1)).getRating() > 0);

		// The answer is saved; a new page for the same zodiac reads the saved row, not the server.
		waitFor(() -> count("gettoday", "白羊座") == 1);
		// Overwriting luck_gs with a marker value makes the source visible: if the second page
		// shows exactly "saved" as its summary, it was built from the stored row.
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		db.execSQL("UPDATE Tlucks SET luck_gs = ? WHERE cid = ? AND mid = ?", new Object[] { "saved", "gettoday", "白羊座" });
		DatabaseManager.getInstance().closeDatabase();
		row = showPage("gettoday");
		assertEquals("saved", text(row, R.id.textview_newsheader_summary));
		assertEquals("白羊座", text(row, R.id.textview_newsheader_title));
	}

	@Test
	public void changingZodiacReloadsPage() {
		chooseZodiac(0);
		LuckPageFragment page = addPage("gettoday");
		// The title appears only once the load finishes, so the test waits for it instead of
		// reading at once.
		waitFor(() -> "白羊座".equals(title(page)));
		chooseZodiac(4);
		// The preference already holds index 4, but this local broadcast is what makes the
		// existing page reload; the same fragment instance must then show the index-4 title and
		// colour.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("android.intent.action.XINGZUO_BROADCAST"));
		waitFor(() -> "狮子座".equals(title(page)));
		assertEquals(zodiac(4).get("color").getAsString(), text(row(page), R.id.textview_newsheader_info1));
	}

	@Test
	public void aRemovedPageNoLongerReloads() {
		chooseZodiac(0);
		LuckPageFragment page = addPage("gettoday");
		waitFor(() -> "白羊座".equals(title(page)));
		activity.getSupportFragmentManager().beginTransaction().remove(page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// A receiver left registered would reload the page without its activity.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("android.intent.action.XINGZUO_BROADCAST"));
		// There is no assertion: the test passes as long as the broadcast and 100 ms of idling
		// raise no exception from the removed page.
		TestSupport.idle(100);
	}

	@Test
	public void tabsComeFromAssetAndWeekPageShowsWeekValues() {
		chooseZodiac(6);
		LuckFragment luck = new LuckFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, luck).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
		// Six tabs are expected; the test waits because the adapter may be filled only after the
		// fragment has been added.
		waitFor(() -> pager.getAdapter().getCount() == 6);
		assertEquals("本周", pager.getAdapter().getPageTitle(2));
		pager.setCurrentItem(2);
		waitFor(() -> {
			// FragmentPagerAdapter tags each page android:switcher:<pager id>:<position>, so this
			// finds the page at position 2; the fragment or its view may not exist until the pager
			// has created it, hence the null checks.
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.view_pager + ":2");
			View row = f == null || f.getView() == null ? null : row(f);
			return row != null && text(row, R.id.textview_newstext_title).startsWith("本周（");
		});
	}

	@Test
	public void twoZodiacsKeepSeparateRows() {
		// Each LuckSaveTask is run directly on this thread, so each save finishes before the next
		// one starts; the third save, for the same cid and mid as the first, must replace that row
		// rather than add one.
		new LuckSaveTask(items("getweek", "白羊座", "a1"), "getweek").run();
		new LuckSaveTask(items("getweek", "金牛座", "b1"), "getweek").run();
		new LuckSaveTask(items("getweek", "白羊座", "a2"), "getweek").run();
		assertEquals(1, count("getweek", "白羊座"));
		assertEquals(1, count("getweek", "金牛座"));
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		// Ordering by luck_qz fixes the row order, and a2 sorts before b1; reading a2 rather than
		// a1 shows that the later save's values won.
		Cursor c = db.rawQuery("SELECT mid, luck_qz FROM Tlucks WHERE cid = ? ORDER BY luck_qz", new String[] { "getweek" });
		StringBuilder rows = new StringBuilder();
		while (c.moveToNext()) {
			rows.append(c.getString(0)).append('=').append(c.getString(1)).append(';');
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		assertEquals("白羊座=a2;金牛座=b1;", rows.toString());
	}

	private void chooseZodiac(int index) {
		// commit() writes synchronously, so a page created right after this call reads the new
		// index.
		SettingPrefs.getInstance(activity).prefs.edit().putInt("constellation", index).commit();
	}

	private static JsonObject zodiac(int index) {
		// Reads the stub server's own data for the zodiac at this index, so expectations match
		// what the page received.
		return apistub.ApiServer.store().get("luckZodiacs").getAsJsonArray().get(index).getAsJsonObject();
	}

	private LuckPageFragment addPage(String categoryId) {
		LuckPageFragment page = LuckPageFragment.newInstance(categoryId);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return page;
	}

	/** Opens a page and waits for its one row. */
	private View showPage(String categoryId) {
		LuckPageFragment page = addPage(categoryId);
		waitFor(() -> row(page) != null);
		return row(page);
	}

	/**
	 * Builds row 0 through the adapter with no recycled view, and returns null while the adapter
	 * is still empty; callers treat that null as "not loaded yet".
	 */
	private static View row(Fragment page) {
		ListView list = (ListView) page.getView().findViewById(R.id.listview);
		return list.getAdapter().getCount() == 0 ? null : list.getAdapter().getView(0, null, list);
	}

	private static String title(Fragment page) {
		View row = row(page);
		return row == null ? null : text(row, R.id.textview_newsheader_title);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static ArrayList<NewsItem> items(String cid, String mid, String qz) {
		NewsItem item = new NewsItem();
		item.cid = cid;
		item.mid = mid;
		item.luckQz = qz;
		ArrayList<NewsItem> items = new ArrayList<NewsItem>();
		items.add(item);
		return items;
	}

	/**
	 * COUNT(*) always yields exactly one row, so moveToNext is called once without a check; the
	 * cursor and the database handle are both closed before returning.
	 */
	private static int count(String cid, String mid) {
		Cursor c = DatabaseManager.getInstance().openDatabase()
				.rawQuery("SELECT COUNT(*) FROM Tlucks WHERE cid = ? AND mid = ?", new String[] { cid, mid });
		c.moveToNext();
		int n = c.getInt(0);
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return n;
	}
}
