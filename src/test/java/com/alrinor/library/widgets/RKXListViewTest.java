/*
 * Robolectric tests that feed RKXListView synthetic down, move and up touch events and count
 * onRefresh and onLoadMore calls. A three-item list with both pulls enabled is placed in a started
 * activity. A downward drag of one header height must not refresh, one of three header heights
 * must refresh once, and an upward drag of three header heights must load once.
 */
package com.alrinor.library.widgets;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;

import com.alrinor.library.base.App;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class RKXListViewTest {

	private RKXListView listView;
	private int refreshes;
	private int loads;

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		listView = new RKXListView(activity);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b", "c" }));
		listView.setRKXListViewListener(new XListViewListener() {
			@Override
			public void onRefresh() {
				refreshes++;
			}

			@Override
			public void onLoadMore() {
				loads++;
			}
		});
		activity.setContentView(listView);
		// Runs queued main-looper work, such as layout, before any test drags.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(float fromY, float toY) {
		// All three events share this down time; move and up follow at 10 and 20 ms, with x fixed
		// at 50.
		long t = SystemClock.uptimeMillis();
		listView.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, fromY, 0));
		listView.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, toY, 0));
		listView.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, toY, 0));
	}

	@Test
	public void pullDownPastTheHeaderRefreshes() {
		// Less than the header's height: it springs back without a refresh.
		drag(100, 100 + listView.headerHeight);
		assertEquals(0, refreshes);

		// Three header heights down, e.g. from 100 to 100 + 3h, is past the header and must
		// refresh once without loading.
		drag(100, 100 + listView.headerHeight * 3);
		assertEquals(1, refreshes);
		assertEquals(0, loads);
	}

	@Test
	public void pullUpPastTheFooterLoadsMore() {
		// The upward distance is also measured in header heights, from 400 to 400 - 3h.
		drag(400, 400 - listView.headerHeight * 3);
		assertEquals(1, loads);
		assertEquals(0, refreshes);
	}
}
