/*
 * Adds the news tab fragment to a bare FragmentActivity and reads the channel tabs built inside
 * tabIndicator's first child. Channels come from the internal file MessageCategory.dat when it
 * exists, otherwise from the asset. For that reason the first two tests delete or write that file
 * before showing the tab. The last test checks only the search button.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrinor.library.util.InternalFileStore;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.modules.msg.activities.SearchViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 7: the news tab shows the channels as tabs over the pager, and its search button. */
@RunWith(RobolectricTestRunner.class)
public class MsgFragmentTest {

	private FragmentActivity activity;

	@Before
	public void setUp() throws Exception {
		apistub.ApiServer.ensureStarted();
		TestSupport.forgetDatabase();
		activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.forgetDatabase();
	}

	private ViewGroup showTab() {
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MsgFragment()).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		// The tabs are the children of the indicator's first child. They are added later, hence
		// the wait for at least one.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabIndicator)).getChildAt(0);
		TestSupport.waitFor(() -> tabs.getChildCount() > 0);
		return tabs;
	}

	private static String tabText(ViewGroup tabs, int i) {
		return ((TextView) tabs.getChildAt(i)).getText().toString();
	}

	@Test
	public void channelsFromTheAssetShowAsTabs() {
		activity.deleteFile("MessageCategory.dat");
		ViewGroup tabs = showTab();
		// The asset gives three channels, 健康 first and 育儿 third.
		assertEquals(3, tabs.getChildCount());
		assertEquals("健康", tabText(tabs, 0));
		assertEquals("育儿", tabText(tabs, 2));
		tabs.getChildAt(1).performClick();
		// A tab click must move the pager to that page and mark the tab selected.
		assertEquals(1, ((android.support.v4.view.ViewPager) activity.findViewById(R.id.viewPager)).getCurrentItem());
		assertEquals(true, tabs.getChildAt(1).isSelected());
	}

	@Test
	public void theFileTheSplashWroteComesBeforeTheAsset() {
		// One channel with id 9, name 本地 and an empty data2 list, so exactly one tab is expected.
		new InternalFileStore(activity).writeFile("MessageCategory.dat", "[{\"id\":\"9\",\"name\":\"本地\",\"data2\":[]}]");
		ViewGroup tabs = showTab();
		assertEquals(1, tabs.getChildCount());
		assertEquals("本地", tabText(tabs, 0));
	}

	@Test
	public void searchButtonOpensTheSearch() {
		showTab();
		activity.findViewById(R.id.newsSearchButton).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchViewActivity.class.getName(), next.getComponent().getClassName());
	}
}
