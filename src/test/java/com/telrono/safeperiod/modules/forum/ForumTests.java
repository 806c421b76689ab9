package com.telrono.safeperiod.modules.forum;

import android.support.v4.app.FragmentActivity;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.forum.fragments.ForumFragment;

import org.robolectric.Robolectric;

/** Shared by the forum tests: the forum tab in a plain activity, its list. */
public final class ForumTests {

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
