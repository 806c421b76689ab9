/*
 * Robolectric tests of the post screen. start passes the Post as a serializable "post" extra and
 * returns the set-up controller, and open returns just the activity. videoPost builds post "2"
 * with a video URL served by the stub server. The tests cover the first floors and paging, a
 * ReplyAdapter reload that replaces a full first page, a reused reply row keeping every image, the
 * round trip to full-screen playback that carries the position both ways, and that leaving a
 * playing video leaves no scheduled work on the main looper.
 */
package com.telrono.safeperiod.modules.forum;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.cyberplayer.core.BVideoView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.modules.forum.activities.PostActivity;
import com.telrono.safeperiod.modules.forum.activities.VideoPlayerActivity;
import com.telrono.safeperiod.modules.forum.adapters.ReplyAdapter;
import com.telrono.safeperiod.modules.forum.entities.Media;
import com.telrono.safeperiod.modules.forum.entities.Post;
import com.telrono.safeperiod.modules.forum.entities.Reply;
import com.telrono.safeperiod.modules.forum.widgets.reply.ReplyItemView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import static com.telrono.safeperiod.TestSupport.waitFor;
import static com.telrono.safeperiod.modules.forum.ForumTests.items;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 13: a post with its floors and replies, and its video inline and full screen. */
@RunWith(RobolectricTestRunner.class)
public class PostActivityTest {

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
	}

	private static ActivityController<PostActivity> start(Post post) {
		Intent intent = new Intent().putExtra("post", post);
		intent.setClassName("com.telrono.safeperiod", PostActivity.class.getName());
		return Robolectric.buildActivity(PostActivity.class, intent).setup();
	}

	private static PostActivity open(Post post) {
		return start(post).get();
	}

	private static Post videoPost() {
		Post post = new Post();
		post.id = "2";
		post.title = "【视频】三分钟看懂安全期";
		post.hasVideo = 1;
		// The video URL comes from the stub server, so the players in these tests load a file it
		// serves.
		post.videoUrl = apistub.ApiServer.fileUrl("forum_video_safeperiod.mp4");
		return post;
	}

	@Test
	public void aPostOpensWithItsRepliesAndPagesOn() {
		Post post = new Post();
		post.id = "4";
		post.title = "安全期真的安全吗？";
		PostActivity activity = open(post);
		ListAdapter replies = items((ListView) activity.findViewById(R.id.lv_reply));
		// The post itself as the first floor, then the first ten of its twelve replies.
		waitFor(() -> replies.getCount() == 11);
		Reply first = (Reply) replies.getItem(0);
		assertEquals("楼主", first.floor);
		assertTrue(first.content.startsWith("安全期真的安全吗？"));
		// The eighth item quotes floor 1, and its targetReply carries that floor.
		Reply quoting = (Reply) replies.getItem(7);
		assertEquals("楼上说得对", quoting.content);
		assertEquals("1楼", quoting.targetReply.floor);

		activity.onLoadMore();
		// The next page adds the last two of the twelve replies, which takes the count from 11 to
		// 13, with floor 12 at the end.
		waitFor(() -> replies.getCount() == 13);
		assertEquals("12楼", ((Reply) replies.getItem(12)).floor);
	}

	/**
	 * reply builds a visible reply on floor 1 holding the given number of empty Media entries.
	 */
	private static Reply reply(int media) {
		Reply reply = new Reply();
		reply.floor = "1楼";
		reply.content = "回复";
		reply.isVisible = 1;
		reply.media = new ArrayList<Media>();
		for (int i = 0; i < media; i++) {
			reply.media.add(new Media());
		}
		return reply;
	}

	@Test
	public void reloadingAFullFirstPageReplacesIt() {
		ReplyAdapter adapter = new ReplyAdapter(RuntimeEnvironment.getApplication());
		ArrayList<Reply> page = new ArrayList<Reply>();
		// Eleven replies make a full first page: the post itself plus ten replies.
		for (int i = 0; i < 11; i++) {
			page.add(reply(0));
		}
		adapter.setReplies(page, 3, 0);
		adapter.addReplies(new ArrayList<Reply>(page), 1, 1);
		// The second call passes the same eleven replies again with 1, 1; the count stays 11
		// instead of becoming 22, so they replaced the page rather than being added to it.
		assertEquals(11, adapter.getCount());
	}

	@Test
	public void aReusedRowShowsAllTheImagesOfItsReply() {
		ReplyItemView row = new ReplyItemView(RuntimeEnvironment.getApplication());
		row.setDatas(reply(3));
		row.setDatas(reply(1));
		row.setDatas(reply(3));
		// Going 3, then 1, then 3 images on one row shows 3 at the end, so the row neither keeps
		// only the single image from the middle call nor stacks leftovers on top.
		assertEquals(3, row.mediaContainer.getChildCount());
	}

	@Test
	public void theVideoGoesFullScreenAndPlaysOnFromWhereItWasLeft() {
		Post post = videoPost();
		PostActivity activity = open(post);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.video_container).getVisibility());
		BVideoView inline = (BVideoView) activity.findViewById(R.id.video_view);
		activity.findViewById(R.id.play_button).performClick();
		// The inline player is moved to position 20 before going full screen, and that position
		// must travel in the intent.
		inline.seekTo(20);

		activity.findViewById(R.id.full_screen_button).performClick();
		ShadowActivity.IntentForResult full = shadowOf(activity).getNextStartedActivityForResult();
		// Full screen is asked for with request code 8, and the URL and position 20 are handed
		// over as "path" and "playPosition".
		assertEquals(8, full.requestCode);
		assertEquals(post.videoUrl, full.intent.getStringExtra("path"));
		assertEquals(20, full.intent.getIntExtra("playPosition", -1));

		VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, full.intent).setup().get();
		BVideoView video = (BVideoView) player.findViewById(R.id.video_view);
		// The player starts playing as soon as it is set up.
		assertTrue(video.isPlaying());
		video.seekTo(35);
		player.findViewById(R.id.full_screen_button).performClick();
		assertTrue(player.isFinishing());
		// Seeking to 35 and tapping the full-screen button again closes the player and returns 35
		// as "playPosition".
		assertEquals(35, shadowOf(player).getResultIntent().getIntExtra("playPosition", -1));

		// Feeding that result back must resume the inline player at 35 and leave it playing.
		shadowOf(activity).receiveResult(full.intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
		assertTrue(inline.isPlaying());
		assertEquals(35, inline.getCurrentPosition());
	}

	@Test
	public void leavingAPlayingVideoStopsItsProgressPoll() {
		ActivityController<PostActivity> controller = start(videoPost());
		controller.get().findViewById(R.id.play_button).performClick();
		// Two seconds of playing give the progress poll time to schedule itself before the screen
		// is left.
		TestSupport.idle(2000);
		controller.pause().stop().destroy();
		TestSupport.idle(2000);
		// Duration.ZERO as the next scheduled time means nothing is left queued on the main looper
		// after destroy.
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}
}
