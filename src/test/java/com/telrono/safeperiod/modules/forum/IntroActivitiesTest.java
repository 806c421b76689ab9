/*
 * Robolectric test of the topic intro and the level intro. The topic intro is built with lastPage
 * "21" and checked once its title loads: its rule text, manager line and post count. Tapping
 * level_intro then starts the level screen, which is built from that exact intent and must list
 * six levels.
 */
package com.telrono.safeperiod.modules.forum;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.forum.activities.LevelIntroActivity;
import com.telrono.safeperiod.modules.forum.activities.TopicIntroActivity;
import com.telrono.safeperiod.modules.forum.entities.Level;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.telrono.safeperiod.TestSupport.waitFor;
import static com.telrono.safeperiod.modules.forum.ForumTests.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 15: the topic intro and, from it, the level intro. */
@RunWith(RobolectricTestRunner.class)
public class IntroActivitiesTest {

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
	}

	/**
	 * Reads a TextView's text as a plain String, so a view that is not a TextView would fail the
	 * cast.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void theTopicIntroShowsTheTopicAndLeadsToTheLevels() {
		Intent intent = new Intent().putExtra("lastPage", "21");
		TopicIntroActivity intro = Robolectric.buildActivity(TopicIntroActivity.class, intent).setup().get();
		// The title text fills in asynchronously, so the test waits for it before reading the
		// other fields.
		waitFor(() -> text(intro, R.id.intro_title).equals("安全期交流"));
		assertTrue(text(intro, R.id.intro_rule).startsWith("1. 文明发言"));
		assertEquals("版主 小安", text(intro, R.id.intro_manager_name));
		// Counted from the topic's posts: sixteen seeded, more once others publish.
		assertTrue(Integer.parseInt(text(intro, R.id.intro_post_num).substring(3)) >= 16);

		intro.findViewById(R.id.level_intro).performClick();
		Intent next = shadowOf(intro).getNextStartedActivity();
		assertEquals(LevelIntroActivity.class.getName(), next.getComponent().getClassName());
		// Building the level screen from the captured intent gives it whatever extras the intro
		// put there.
		LevelIntroActivity levels = Robolectric.buildActivity(LevelIntroActivity.class, next).setup().get();
		ListAdapter list = items((ListView) levels.findViewById(R.id.levelListView));
		waitFor(() -> list.getCount() == 6);
		Level first = (Level) list.getItem(0);
		assertEquals("LV1", first.level);
		assertEquals("新手上路", first.title);
		// The sixth level, at index 5, needs 3000 points.
		assertEquals("3000", ((Level) list.getItem(5)).point);
	}
}
