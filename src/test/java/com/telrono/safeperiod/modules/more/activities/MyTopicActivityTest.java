/*
 * Opens MyTopicActivity for a signed-in user against the stub server, once with post_type true for
 * the user's own posts and once with false for posts the user replied to. setUp puts a UserInfo
 * that has only a username into the application session. The list carries header and footer views,
 * so the helpers count and read only the rows between them. Checks use containsAll and contains
 * rather than comparing a full list.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.widget.ListView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.modules.forum.activities.PostActivity;
import com.telrono.safeperiod.modules.forum.entities.Post;
import com.telrono.safeperiod.modules.more.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 23: the user's posts or the posts the user replied to; opening one. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicActivityTest {

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		UserInfo user = new UserInfo();
		user.username = "13800000001";
		((RKApplication) RuntimeEnvironment.getApplication()).setSession(user);
	}

	private static ListView open(boolean posts) {
		Intent intent = new Intent().putExtra("mypost_title", "我的帖子").putExtra("post_type", posts);
		MyTopicActivity a = Robolectric.buildActivity(MyTopicActivity.class, intent).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listView);
		// Waits until at least one data row sits between the headers and footers, that is, until
		// the first page has loaded.
		TestSupport.waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	/** The ids listed; other tests may have added posts of this user to the shared server. */
	private static List<String> ids(ListView list, boolean mine) {
		List<String> ids = new ArrayList<>();
		// Indexes run from the first row after the headers to the last row before the footers.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			Post p = (Post) list.getAdapter().getItem(i);
			// When mine is true, each listed post must belong to the session user.
			assertTrue(!mine || "13800000001".equals(p.userName));
			ids.add(p.id);
		}
		return ids;
	}

	@Test
	public void listsMyPostsAndMyRepliesAndOpensOne() {
		ListView mine = open(true);
		assertTrue(ids(mine, true).containsAll(Arrays.asList("14", "10", "6")));
		// The first data row sits at position getHeaderViewsCount(); the started intent is read
		// from the application's shadow.
		mine.performItemClick(null, mine.getHeaderViewsCount(), 0);
		Intent post = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), post.getComponent().getClassName());
		// The opened post must be the first one listed, passed whole as the post extra.
		assertEquals(ids(mine, true).get(0), ((Post) post.getSerializableExtra("post")).id);

		// Post 4 (tangtang's) and the user's own post 6 have replies by the user; 14 has none.
		List<String> replied = ids(open(false), false);
		assertTrue(replied.containsAll(Arrays.asList("4", "6")));
		assertFalse(replied.contains("14"));
	}
}
