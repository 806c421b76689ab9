/*
 * Shows the news tab in a bare FragmentActivity and works on the list fragment of its first
 * channel, found by the tag the pager gives page 0. The tests cover the first page with its slides
 * and paging, a failed page, a load during a refresh, and picking subcategories. They also cover
 * recreation, and the Tnews cache with its expiry in TCategoryRefreshTime. Answers come from the
 * API stub on other threads, so the tests wait on adapter counts. tearDown waits before wiping the
 * database, so late answers are not written into the next test's tables.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrinor.library.widgets.RKXListView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.database.CategoryRefreshDao;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.widgets.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Job 8: a channel's list from the replacement or the cache, paging, slides, subcategories. */
@RunWith(RobolectricTestRunner.class)
public class MsgListFragmentTest {

	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		apistub.ApiServer.ensureStarted();
		TestSupport.forgetDatabase();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Removing the file makes the channels come from the asset, where 健康 (cid 1) is first.
		activity.deleteFile("MessageCategory.dat");
	}

	@After
	public void tearDown() throws Exception {
		// Lets the answers still on their way land and be saved before the database goes.
		long end = System.currentTimeMillis() + 1000;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		Thread.sleep(300);
		TestSupport.forgetDatabase();
	}

	/** The news tab with its first channel (健康, subcategories 全部, 饮食 and 运动) in view. */
	private MsgListFragment showFirstChannel() {
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
		// pages, so this finds page 0.
		String tag = "android:switcher:" + R.id.viewPager + ":0";
		TestSupport.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (MsgListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private static RKXListView list(MsgListFragment fragment) {
		return (RKXListView) fragment.getView().findViewById(R.id.list);
	}

	private static ListAdapter items(MsgListFragment fragment) {
		// The list has header views such as the banner, so counts and positions here come from the
		// wrapped adapter and cover articles only.
		return ((HeaderViewListAdapter) list(fragment).getAdapter()).getWrappedAdapter();
	}

	private static String title(MsgListFragment fragment, int i) {
		return ((NewsItem) items(fragment).getItem(i)).title;
	}

	@Test
	public void aChannelListsArticlesWithSlidesAndTheNextPageAppends() {
		MsgListFragment fragment = showFirstChannel();
		// The first page holds 10 articles and brings the banner as a header.
		TestSupport.waitFor(() -> items(fragment).getCount() == 10);
		assertEquals("运动后如何补水", title(fragment, 0));
		BannerView banner = (BannerView) list(fragment).findViewWithTag("slideItem");
		assertEquals("健康饮食专题", ((TextView) banner.findViewById(R.id.title)).getText().toString());

		fragment.onLoadMore();
		// The second page adds 4 articles after the first 10, giving 14. Position 0 is unchanged
		// and position 13 is the last new one.
		TestSupport.waitFor(() -> items(fragment).getCount() == 14);
		assertEquals("运动后如何补水", title(fragment, 0));
		assertEquals("早餐吃什么最健康", title(fragment, 13));
		// Page 1 went into Tnews for offline use.
		TestSupport.waitFor(() -> rows("cid='1' AND isSlide<>1") == 10 && rows("cid='1' AND isSlide=1") == 3);
	}

	@Test
	public void aClosedBannerStopsTurning() {
		MsgListFragment fragment = showFirstChannel();
		TestSupport.waitFor(() -> list(fragment).findViewWithTag("slideItem") != null);
		// The banner's pager is kept before the fragment goes, so its position can still be read
		// afterwards.
		ViewPager slides = (ViewPager) list(fragment).findViewWithTag("slideItem").findViewById(R.id.viewPager);
		activity.getSupportFragmentManager().beginTransaction().remove(activity.getSupportFragmentManager().findFragmentById(android.R.id.content)).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// A 5.5 s wait; a banner still turning after removal would have moved off item 0.
		long end = System.currentTimeMillis() + 5500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(0, slides.getCurrentItem());
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() {
		MsgListFragment fragment = showFirstChannel();
		TestSupport.waitFor(() -> items(fragment).getCount() == 10);
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network, this onLoadMore fails. After the network comes back, a second
		// onLoadMore must still bring the list to 14.
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		fragment.onLoadMore();
		TestSupport.idle(500);
		org.robolectric.Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		fragment.onLoadMore();
		TestSupport.waitFor(() -> items(fragment).getCount() == 14);
	}

	@Test
	public void aPullUpDuringARefreshLeavesThePagesInOrder() {
		MsgListFragment fragment = showFirstChannel();
		TestSupport.waitFor(() -> items(fragment).getCount() == 10);
		// A load asked for during a refresh must not add a page. After 1.5 s the list still holds
		// the refresh's 10 items, and only a later onLoadMore appends the next 4.
		fragment.onRefresh();
		fragment.onLoadMore();
		long end = System.currentTimeMillis() + 1500;
		TestSupport.waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(10, items(fragment).getCount());
		fragment.onLoadMore();
		TestSupport.waitFor(() -> items(fragment).getCount() == 14);
	}

	@Test
	public void aRemovedListNoLongerHearsTheRefreshBroadcast() {
		// Built directly with cid "1", no subcategories and the name 健康, outside any pager.
		MsgListFragment fragment = MsgListFragment.newInstance("1");
		fragment.setCategories(new java.util.ArrayList<NewsItem>(), "健康");
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// Sent after removal. The test passes only if nothing fails while the broadcast is
		// handled, and the fragment stays detached.
		LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent("android.intent.action.MSGFRAGMENT_BROADCAST"));
		TestSupport.idle(1500);
		assertFalse(fragment.isAdded());
	}

	@Test
	public void aRecreatedChannelKeepsItsSubcategories() {
		// The controller is kept so recreate() acts on this same activity.
		ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
		TestSupport.waitFor(() -> items(showFirstChannel()).getCount() == 10);
		// After recreate, the fragment manager restores the page-0 fragment under the same tag;
		// its subcategory label and layout must still be there.
		activity = controller.recreate().get();
		String tag = "android:switcher:" + R.id.viewPager + ":0";
		MsgListFragment fragment = (MsgListFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertEquals("全部", ((TextView) fragment.getView().findViewById(R.id.tv_category)).getText().toString());
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.categoryLayout).getVisibility());
	}

	@Test
	public void pickingASubcategoryReloadsTheListWithIt() {
		MsgListFragment fragment = showFirstChannel();
		TestSupport.waitFor(() -> items(fragment).getCount() == 10);
		fragment.getView().findViewById(R.id.categoryLayout).performClick();
		PopupWindow popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		ListView subcategories = (ListView) popup.getContentView().findViewById(R.id.listView);
		// Position 2 is 运动 (the list is 全部, 饮食, 运动). Picking it relabels the layout and reloads
		// the list to 6 articles.
		subcategories.performItemClick(null, 2, 2);
		assertEquals("运动", ((TextView) fragment.getView().findViewById(R.id.tv_category)).getText().toString());
		TestSupport.waitFor(() -> items(fragment).getCount() == 6);
		assertEquals("运动后如何补水", title(fragment, 0));

		// 全部 brings the whole channel back.
		fragment.getView().findViewById(R.id.categoryLayout).performClick();
		popup = org.robolectric.Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow();
		((ListView) popup.getContentView().findViewById(R.id.listView)).performItemClick(null, 0, 0);
		assertEquals("全部", ((TextView) fragment.getView().findViewById(R.id.tv_category)).getText().toString());
		TestSupport.waitFor(() -> items(fragment).getCount() == 10);
	}

	@Test
	public void aCachedListShowsAndIsRefreshedOnlyOnceExpired() throws Exception {
		ContentValues row = new ContentValues();
		row.put("mid", "900");
		row.put("cid", "1");
		row.put("title", "离线文章");
		row.put("publishTimeMillis", 1L);
		DatabaseManager.getInstance().openDatabase().insert("Tnews", null, row);
		DatabaseManager.getInstance().closeDatabase();
		// Marks cid 1 as just refreshed, so the single cached row must be shown and not replaced.
		CategoryRefreshDao.updateRefreshTime("1");

		MsgListFragment fragment = showFirstChannel();
		TestSupport.waitFor(() -> items(fragment).getCount() == 1);
		assertEquals("离线文章", title(fragment, 0));
		// After 1.5 s and one more pass of waitFor, the list must still hold only the cached row,
		// and the refresh time is still fresh.
		Thread.sleep(1500);
		TestSupport.waitFor(() -> true);
		assertEquals(1, items(fragment).getCount());
		assertFalse(CategoryRefreshDao.isRefreshExpired("1", 1));

		// Two hours later the cache has expired: the cached row shows, then the server's list.
		ContentValues old = new ContentValues();
		// 2 * 3600 * 1000 = 7,200,000 ms. A refresh time that old counts as expired for
		// isRefreshExpired("1", 1), while the one just set does not.
		old.put("refreshTime", System.currentTimeMillis() - 2 * 3600 * 1000L);
		DatabaseManager.getInstance().openDatabase().update("TCategoryRefreshTime", old, "cid=?", new String[] { "1" });
		DatabaseManager.getInstance().closeDatabase();
		assertTrue(CategoryRefreshDao.isRefreshExpired("1", 1));
		MsgListFragment second = MsgListFragment.newInstance("1");
		second.setCategories(new java.util.ArrayList<NewsItem>(), "健康");
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, second).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// No pager sets the hint for a fragment added by hand, so it is set here; the waits below
		// expect loading to begin once it is visible.
		second.setUserVisibleHint(true);
		// The cached row must show first (1 item), then the server's list replaces it (10 items).
		TestSupport.waitFor(() -> items(second).getCount() == 1);
		TestSupport.waitFor(() -> items(second).getCount() == 10);
		assertEquals("运动后如何补水", title(second, 0));
	}

	private static int rows(String where) {
		// The condition is pasted into the SQL, so only the test's fixed strings are passed in.
		android.database.Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT * FROM Tnews WHERE " + where, null);
		int n = c.getCount();
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return n;
	}
}
