package com.telrono.safeperiod.modules.forum;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.forum.fragments.ForumFragment;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the forum tests: waiting on the server's answers, the forum tab in a plain activity. */
public final class ForumTests {

	/** Runs the main looper (its clock moving on) until the condition holds, at most 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			idle(100);
		}
	}

	public static void idle(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		try {
			Thread.sleep(10);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	public static ForumFragment showForum() {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ForumFragment fragment = new ForumFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		activity.getSupportFragmentManager().executePendingTransactions();
		return fragment;
	}

	public static ListView list(ForumFragment fragment) {
		return (ListView) fragment.getView().findViewById(R.id.lv_post);
	}

	/** The list's own items, without the pull header and load footer. */
	public static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}
}
