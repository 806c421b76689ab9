/*
 * Robolectric tests of the post-writing screen, which setUp builds with a lastPage extra of "21"
 * after reporting external storage as mounted. The helpers fill in the title and content fields
 * and find the add-image tile. takePhoto drives the camera round trip: it picks the photo option
 * in the popup sheet, writes a PNG to the output Uri of the capture intent, and returns RESULT_OK.
 * imagePaths reads the activity's private image list by reflection. The tests cover publishing
 * with a session and an image, the length limits and counters, the image cap with deletion, and
 * signing in before a post is sent.
 */
package com.telrono.safeperiod.modules.forum;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.modules.forum.activities.AddPostActivity;
import com.telrono.safeperiod.modules.forum.entities.Post;
import com.telrono.safeperiod.modules.forum.fragments.ForumFragment;
import com.telrono.safeperiod.modules.more.model.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;

import static com.telrono.safeperiod.TestSupport.waitFor;
import static com.telrono.safeperiod.modules.forum.ForumTests.items;
import static com.telrono.safeperiod.modules.forum.ForumTests.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: writing a post with its limits, its images and the login it needs, then publishing it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AddPostActivityTest {

	private AddPostActivity activity;

	@Before
	public void setUp() {
		apistub.ApiServer.ensureStarted();
		// Storage is reported as mounted before the activity is built, because takePhoto writes
		// its picture to the file path the activity gives the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The same lastPage value "21" is what the forum tab passes on to the topic intro in
		// ForumFragmentTest.
		activity = Robolectric.buildActivity(AddPostActivity.class, new android.content.Intent().putExtra("lastPage", "21")).setup().get();
	}

	private void write(String title, String content) {
		((EditText) activity.findViewById(R.id.et_title)).setText(title);
		((EditText) activity.findViewById(R.id.et_content)).setText(content);
	}

	private View addButton() {
		// The add tile has no resource id and is found by the fixed id 200 inside the images
		// container, so its visibility can be checked as images come and go.
		return activity.findViewById(R.id.imagesContainer).findViewById(200);
	}

	/** Add, then 拍照 in the sheet; the camera leaves a picture in the file it was given. */
	private void takePhoto(int color) throws Exception {
		addButton().performClick();
		// The sheet is the most recent popup the application shadow recorded; each of its children
		// is cast to Button, so any other child type would fail the test.
		ViewGroup sheet = (ViewGroup) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout_container);
		for (int i = 0; i < sheet.getChildCount(); i++) {
			// Only the button labelled 拍照 (take photo) is clicked, and the other options in the
			// sheet are left alone.
			if ("拍照".equals(((Button) sheet.getChildAt(i)).getText().toString())) {
				sheet.getChildAt(i).performClick();
			}
		}
		// The click must have started an activity for result with the image capture action; its
		// "output" Uri names the file the activity expects.
		ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.intent.getAction());
		// A 40 by 30 bitmap filled with the given colour is written as PNG into that file, so
		// images given different colours differ in content.
		Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(((Uri) camera.intent.getParcelableExtra("output")).getPath())) {
			photo.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Only the result code and the original intent are delivered with no data, so the activity
		// has to read back the file it named itself.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
	}

	@SuppressWarnings("unchecked")
	private List<String> imagePaths() throws Exception {
		// imagePaths is private, so the field is opened by reflection and the live list is
		// returned, not a copy.
		Field field = AddPostActivity.class.getDeclaredField("imagePaths");
		field.setAccessible(true);
		return (List<String>) field.get(activity);
	}

	@Test
	public void aNewPostWithAnImageIsPublishedAndShowsInTheList() throws Exception {
		// The session user has only a username, and that is enough for the publish to go straight
		// through without the login step.
		UserInfo user = new UserInfo();
		user.username = "13800000001";
		((RKApplication) activity.getApplication()).setSession(user);
		// The forum tab is loaded first and waited on until its first page of at least twelve
		// posts is in, so the refresh after publishing can be seen in the same adapter.
		ForumFragment forum = ForumTests.showForum();
		ListAdapter posts = items(list(forum));
		waitFor(() -> posts.getCount() >= 12);
		takePhoto(0xFF3366CC);
		// nanoTime modulo 100000 gives the title a suffix, so this post can be told apart from
		// others published earlier on the same server.
		String title = "求助帖" + System.nanoTime() % 100000;
		write(title, "最近周期不太规律，想问问大家是怎么调理的。");
		// The options view is the publish button on this screen, and each test below uses it the
		// same way.
		activity.findViewById(R.id.options).performClick();
		waitFor(() -> activity.isFinishing());
		// Result code 115 is what the forum tab is then handed back, as its request code and as
		// its result code.
		assertEquals(115, shadowOf(activity).getResultCode());

		// The forum tab that opened the screen gets its result and refreshes.
		forum.onActivityResult(115, shadowOf(activity).getResultCode(), null);
		// Newest first, right after the two pinned posts.
		waitFor(() -> title.equals(((Post) posts.getItem(2)).title));
		// Slot 2 holds the new post, and it carries the nickname the server returns for this
		// session plus the flags for having an image and being new.
		Post mine = (Post) posts.getItem(2);
		assertEquals("小雨", mine.nickname);
		assertEquals(1, mine.hasImage);
		assertEquals(1, mine.isNew);
	}

	@Test
	public void aTitleUnderThreeOrContentUnderTenCharactersIsRefused() {
		// The two-character title is refused first even though the content is long enough.
		write("太短", "这段内容已经超过了十个字符。");
		activity.findViewById(R.id.options).performClick();
		assertEquals("标题至少需要3个字符", ShadowToast.getTextOfLatestToast());
		// The content 太短的内容 has five characters, under the limit of ten, while the title now
		// passes.
		write("标题够长了", "太短的内容");
		activity.findViewById(R.id.options).performClick();
		assertEquals("内容至少需要10个字符", ShadowToast.getTextOfLatestToast());
		// Neither refusal closes the screen.
		assertFalse(activity.isFinishing());

		// The counters show what is left, and the title stops at 20 characters.
		write("一二三四五六七八九十一二三四五六七八九十多余", "十个字的内容正好够了");
		// The title 一二…十一二…十多余 has 22 characters and is cut to 20, leaving 20 − 20 = 0. The
		// content has exactly 10 characters, which gives 1000 − 10 = 990 on its counter.
		assertEquals(20, ((EditText) activity.findViewById(R.id.et_title)).getText().length());
		assertEquals("0", ((TextView) activity.findViewById(R.id.tTitleCount)).getText().toString());
		assertEquals("990", ((TextView) activity.findViewById(R.id.tContentCount)).getText().toString());
	}

	@Test
	public void aFifthImageIsRefusedAndADeletionFreesAPlaceWithoutOverwriting() throws Exception {
		for (int i = 0; i < 4; i++) {
			// The colours 0xFF000000, 0xFF202020, 0xFF404040 and 0xFF606060 make four different
			// pictures.
			takePhoto(0xFF000000 + i * 0x202020);
		}
		// After four images the add tile is hidden.
		assertEquals(View.GONE, addButton().getVisibility());

		// Deleting the first image brings the add button back; the next image gets its own file.
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.imagesContainer);
		((ViewGroup) container.getChildAt(0)).getChildAt(1).performClick();
		// In each image cell, child 1 is the delete control; removing the first image shows the
		// add tile again.
		assertEquals(View.VISIBLE, addButton().getVisibility());
		takePhoto(0xFFFF0000);
		List<String> paths = imagePaths();
		assertEquals(4, paths.size());
		// All four paths differ, so the new picture did not reuse the file of an image still
		// shown.
		assertEquals(4, paths.stream().distinct().count());
		for (String path : paths) {
			// Each remaining path must still point to a real file on disk.
			assertTrue(new File(path).isFile());
		}
		// Back at four images, the add tile hides again.
		assertEquals(View.GONE, addButton().getVisibility());
	}

	@Test
	public void withoutASessionTheLoginComesFirst() {
		RKApplication app = (RKApplication) activity.getApplication();
		// setUp sets no session, so the app starts this test logged out.
		assertFalse(app.hasSession());
		write("没有登录的帖子", "没有登录的时候先要登录才能发帖。");
		activity.findViewById(R.id.options).performClick();
		// The QZone sign-in runs and logs in; the post is not sent meanwhile.
		waitFor(app::hasSession);
		assertFalse(activity.isFinishing());
		// 提交成功 means "submitted successfully"; it must not appear after the first tap, which only
		// signs in.
		assertNotEquals("提交成功", ShadowToast.getTextOfLatestToast());

		// With the session now set, the second tap publishes and closes the screen.
		activity.findViewById(R.id.options).performClick();
		waitFor(() -> activity.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
	}
}
