/*
 * Checks the favourites screen, fed by rows inserted straight into the Tcollect table. A swipe
 * across a row removes it both from the adapter and from the table, which a refresh and a newly
 * built activity both confirm. The android.intent.action.SEARCH_BROADCAST local broadcast reloads
 * the list while the activity is alive and has no effect once it is destroyed. Clicking a row
 * opens MsgDetailActivity with that row's NewsItem as the news extra.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.msg.activities.MsgDetailActivity;
import com.telrono.safeperiod.modules.msg.model.NewsItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 22: the favourites list, swipe to remove, open, refresh on SEARCH_BROADCAST. */
@RunWith(RobolectricTestRunner.class)
public class MyCollectActivityTest {

	@Before
	public void setUp() throws Exception {
		// A fresh database for each test, so only the favourites inserted by that test are listed.
		TestSupport.forgetDatabase();
	}

	private static void collect(String mid, String title) {
		ContentValues v = new ContentValues();
		v.put("mid", mid);
		v.put("cid", "1");
		v.put("title", title);
		v.put("isnews", 1);
		DatabaseManager.getInstance().openDatabase().insert("Tcollect", null, v);
		DatabaseManager.getInstance().closeDatabase();
	}

	private static void swipe(ListView list, View row) {
		// Presses at x 5 in the row's vertical middle, moves to 60% of the list width and lifts at
		// 90%, over 20 ms: a rightward swipe across most of the row.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, list.getWidth() * 0.6f, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, list.getWidth() * 0.9f, y, 0));
	}

	@Test
	public void aRemovedFavouriteStaysRemoved() {
		collect("101", "第一篇");
		collect("102", "第二篇");
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.tableView);
		// Child views exist only after layout, so the test waits until both rows are laid out.
		TestSupport.waitFor(() -> list.getChildCount() == 2);
		swipe(list, list.getChildAt(0));
		// Only 101 was swiped, so 102 is what remains at position 0.
		assertEquals(1, a.adapter.getCount());
		assertEquals("102", ((NewsItem) a.adapter.getItem(0)).mid);

		LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("android.intent.action.SEARCH_BROADCAST"));
		// Idling the main looper lets the broadcast be handled; the count staying at 1 shows the
		// removal reached Tcollect and is not undone by a reload.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, a.adapter.getCount());
		MyCollectActivity again = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
		assertEquals(1, again.adapter.getCount());

		collect("103", "第三篇");
		LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("android.intent.action.SEARCH_BROADCAST"));
		// The reload does not finish synchronously, so the test waits for the third favourite to
		// appear.
		TestSupport.waitFor(() -> a.adapter.getCount() == 2);

		// Position 1 holds the newly added 103, after 102.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(a).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("103", ((NewsItem) open.getSerializableExtra("news")).mid);
	}

	@Test
	public void aClosedScreenNoLongerReloads() {
		MyCollectActivity a = Robolectric.buildActivity(MyCollectActivity.class).setup().destroy().get();
		collect("104", "第四篇");
		LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("android.intent.action.SEARCH_BROADCAST"));
		shadowOf(Looper.getMainLooper()).idle();
		// A reload would list 104; the adapter staying at 0 shows the destroyed activity no longer
		// answers the broadcast.
		assertEquals(0, a.adapter.getCount());
	}
}
