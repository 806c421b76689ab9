/*
 * Plays one video full screen and hands back the position it reached. The controller starts in
 * full-screen mode and reports its toggle to onFullScreenChanged, where true closes the screen;
 * finish, reached that way or by back, sets the result before stopping playback.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.baidu.cyberplayer.core.BVideoView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.forum.utils.videoplayer.FullScreenListener;
import com.telrono.safeperiod.modules.forum.utils.videoplayer.RKBDPlayerController;

/**
 * Full-screen player (extras path and playPosition); leaving it returns the position reached as
 * playPosition.
 */
public class VideoPlayerActivity extends Activity implements FullScreenListener {
	private BVideoView videoView;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.forum_video_player);
		videoView = (BVideoView) findViewById(R.id.video_view);
		RKBDPlayerController controller = (RKBDPlayerController) findViewById(R.id.player_controller);
		controller.setBDVideoView(videoView);
		controller.setFullScreen(true);
		controller.setOnFullScreenListener(this);
		videoView.setVideoPath(getIntent().getStringExtra("path"));
		videoView.start();
		// The seek follows start, and is to 0 when the extra is absent.
		videoView.seekTo(getIntent().getIntExtra("playPosition", 0));
	}

	@Override
	public void onFullScreenChanged(boolean fullScreen) {
		if (fullScreen) {
			finish();
		}
	}

	@Override
	public void finish() {
		// Position is read before stopPlayback, while the player still holds it.
		setResult(RESULT_OK, new Intent().putExtra("playPosition", videoView.getCurrentPosition()));
		videoView.stopPlayback();
		super.finish();
	}
}
