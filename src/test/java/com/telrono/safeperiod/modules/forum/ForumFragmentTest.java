/*
 * Robolectric tests of the forum tab, which is hosted fresh for each test by ForumTests.showForum.
 * post reads from the wrapped adapter, so its indexes skip the pull header and the load footer.
 * The tests check that the first load gives two pinned posts followed by ten others under the
 * plate title, and that onLoadMore appends the next page. They also check that a failed next page
 * is fetched again, that tryLazyLoad does not reload, that a detach and attach restarts from page
 * one, and where taps on a post, the header and the add button lead.
 */
package com.telrono.safeperiod.modules.forum;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.modules.forum.activities.AddPostActivity;
import com.telrono.safeperiod.modules.forum.activities.PostActivity;
import com.telrono.safeperiod.modules.forum.activities.TopicIntroActivity;
import com.telrono.safeperiod.modules.forum.entities.Post;
import com.telrono.safeperiod.modules.forum.fragments.ForumFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.telrono.safeperiod.TestSupport.waitFor;
import static com.telrono.safeperiod.modules.forum.ForumTests.items;
import static com.telrono.safeperiod.modules.forum.ForumTests.list;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 12: the forum tab's plate header, its post list and paging, and where its taps lead. */
@RunWith(RobolectricTestRunner.class)
public class ForumFragmentTest {

	private ForumFragment fragment;

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		// Each test gets its own activity and fragment, so page state never carries over between
		// tests.
		fragment = ForumTests.showForum();
	}

	private Post post(int i) {
		return (Post) items(list(fragment)).getItem(i);
	}

	@Test
	public void theListShowsPinnedPostsFirstAndTheNextPageAppends() {
		ListAdapter posts = items(list(fragment));
		// The two pinned posts, then the first ten of the topic, newest first.
		waitFor(() -> posts.getCount() == 12);
		// 安全期交流 is the plate title shown in the header once the first page has loaded.
		assertEquals("安全期交流", ((TextView) fragment.getView().findViewById(R.id.plate_title)).getText().toString());
		assertEquals(1, post(0).isTop);
		assertEquals(1, post(1).isTop);
		assertEquals(0, post(2).isTop);

		// The appended posts come after the first twelve, so the last item belongs to the second
		// page.
		fragment.onLoadMore();
		waitFor(() -> posts.getCount() > 12);
		assertEquals("经期前总是腰酸怎么办", post(posts.getCount() - 1).title);
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() {
		ListAdapter posts = items(list(fragment));
		waitFor(() -> posts.getCount() == 12);
		// The active network is saved before it is removed, so it can be restored after the failed
		// request.
		ConnectivityManager cm = (ConnectivityManager) fragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the next-page request cannot succeed; the 500 ms idle lets that
		// failure run its course before the network comes back.
		shadowOf(cm).setActiveNetworkInfo(null);
		fragment.onLoadMore();
		TestSupport.idle(500);
		shadowOf(cm).setActiveNetworkInfo(online);
		// The second onLoadMore still ends with the same title as a normal second page, so the
		// failed attempt did not skip past that page.
		fragment.onLoadMore();
		waitFor(() -> posts.getCount() > 12);
		assertEquals("经期前总是腰酸怎么办", post(posts.getCount() - 1).title);
	}

	@Test
	public void aTabSwitchDoesNotLoadTheSamePageAgain() {
		ListAdapter posts = items(list(fragment));
		waitFor(() -> posts.getCount() == 12);
		fragment.onLoadMore();
		waitFor(() -> posts.getCount() > 12);
		int count = posts.getCount();

		// tryLazyLoad is what a tab switch calls; 1.5 seconds of real time are allowed for any
		// stray reload before the count is compared.
		fragment.tryLazyLoad();
		long end = System.currentTimeMillis() + 1500;
		waitFor(() -> System.currentTimeMillis() > end);
		assertEquals(count, posts.getCount());
	}

	@Test
	public void aRebuiltViewStartsAgainFromTheFirstPage() {
		ListAdapter posts = items(list(fragment));
		waitFor(() -> posts.getCount() == 12);
		fragment.onLoadMore();
		waitFor(() -> posts.getCount() > 12);
		// Each transaction is executed at once, so the view is torn down by detach and built anew
		// by attach before the next step.
		fragment.getFragmentManager().beginTransaction().detach(fragment).commit();
		fragment.getFragmentManager().executePendingTransactions();
		fragment.getFragmentManager().beginTransaction().attach(fragment).commit();
		fragment.getFragmentManager().executePendingTransactions();

		// list(fragment) is queried again here, because the earlier adapter belongs to the old
		// view and would not show the reload.
		waitFor(() -> items(list(fragment)).getCount() == 12);
		assertEquals("安全期交流", ((TextView) fragment.getView().findViewById(R.id.plate_title)).getText().toString());
		assertEquals(1, post(0).isTop);
	}

	@Test
	public void tapsOpenThePostTheTopicIntroAndANewPost() {
		ListView list = list(fragment);
		waitFor(() -> items(list).getCount() == 12);
		// The position passed to performItemClick counts header views, so adding 2 reaches the
		// first post after the two pinned ones, which is post(2).
		list.performItemClick(null, list.getHeaderViewsCount() + 2, 0);
		Intent next = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(post(2).title, ((Post) next.getSerializableExtra("post")).title);

		fragment.getView().findViewById(R.id.header).performClick();
		next = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(TopicIntroActivity.class.getName(), next.getComponent().getClassName());
		// The header passes the lastPage value "21" on to the topic intro.
		assertEquals("21", next.getStringExtra("lastPage"));

		fragment.getView().findViewById(R.id.btn_add_post).performClick();
		next = shadowOf(fragment.getActivity()).getNextStartedActivity();
		assertEquals(AddPostActivity.class.getName(), next.getComponent().getClassName());
	}
}
