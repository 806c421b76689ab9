/*
 * Hands a post's inline video over to VideoPlayerActivity when the player controller reports a
 * full-screen click while it is not yet full screen. The intent carries the post's video URL and
 * the current playback position, so playback can go on from the same point. The inline view is
 * then stopped and the activity started for result with request code 8.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.content.Context;
import android.content.Intent;

import com.baidu.cyberplayer.core.BVideoView;
import com.telrono.safeperiod.modules.forum.utils.videoplayer.FullScreenListener;

final class PostVideoFullScreenListener implements FullScreenListener {
	
	final PostActivity activity;

	private final BVideoView videoView;
	private final Context context;
	
	PostVideoFullScreenListener(PostActivity activity, Context context, BVideoView videoView) {
		this.activity = activity;
		this.context = context;
		this.videoView = videoView;
	}
	
	@Override
	public final void onFullScreenChanged(boolean fullScreen) {
		if(!fullScreen) {
			Intent intent = new Intent(this.context, VideoPlayerActivity.class);
			intent.putExtra("path", activity.post.videoUrl);
			intent.putExtra("playPosition", videoView.getCurrentPosition());
			// Playback stops only after the position has been read, so the extra holds the point
			// the video had reached inline.
			videoView.stopPlayback();
			activity.startActivityForResult(intent, 8);
		}
	}

}
