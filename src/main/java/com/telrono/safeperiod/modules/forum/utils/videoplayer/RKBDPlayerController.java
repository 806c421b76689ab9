/*
 * A bottom-aligned control bar for a BVideoView. setBDVideoView has to come before any play click
 * or seek, because those handlers use videoView, and it registers this view as the video's
 * prepared, completion, error and click listener. Once the video is prepared, a Handler built on
 * PlayerHandlerCallback swaps the play icon and copies position and duration into the SeekBar
 * every 200 ms. Completion, errors, dragging the bar and leaving the window each remove that poll;
 * releasing the bar seeks and restarts it. Clicks on the video or on this view show or hide the
 * controls.
 */
package com.telrono.safeperiod.modules.forum.utils.videoplayer;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.baidu.cyberplayer.core.BVideoView.OnCompletionListener;
import com.baidu.cyberplayer.core.BVideoView.OnErrorListener;
import com.baidu.cyberplayer.core.BVideoView.OnPreparedListener;
import com.telrono.safeperiod.R;

/**
 * 视频播放控制控件
 * 
 */
public class RKBDPlayerController extends LinearLayout implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, OnCompletionListener, OnErrorListener, OnPreparedListener {

	/**
	 * Package-private, like progressBar, playButton and handler, so PlayerHandlerCallback can
	 * reach them. It stays null until setBDVideoView receives a non-null view.
	 */
	BVideoView videoView;
	SeekBar progressBar;
	private ViewGroup controlsLayout;
	Button playButton;

	private ImageButton fullScreenButton;

	/**
	 * PlayerHandlerCallback matches the literal numbers 1, 2 and 3, so these values must stay in
	 * step with it.
	 */
	private final int MSG_PROGRESS = 1, MSG_PLAYING = 2, MSG_STOPPED = 3;

	private boolean fullScreen = false;

	private FullScreenListener fullScreenListener;

	/**
	 * Bound to the looper of the thread that constructs this view, so its messages run there.
	 */
	Handler handler = new Handler(new PlayerHandlerCallback(this));

	/**
	 * Set on the first onPrepared and never reset; it decides between resume and start on a play
	 * click.
	 */
	private boolean prepared = false;
	
	public RKBDPlayerController(Context context) {
		super(context);
		initViews();
	}
	
	public RKBDPlayerController(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	/**
	 * 初始化控制按钮
	 */
	private void initViews() {
		// Inflates the controls into this LinearLayout itself, so the findViewById calls below
		// search its children.
		inflate(getContext(), R.layout.video_player_controller, this);

		setGravity(Gravity.BOTTOM);

		setOnClickListener(this);

		controlsLayout = (ViewGroup) findViewById(R.id.player_controls);
		// The bar gets this listener too, so taps on it reach the empty player_controls branch and
		// do not toggle the controls.
		controlsLayout.setOnClickListener(this);

		playButton = (Button) findViewById(R.id.play_button);
		playButton.setOnClickListener(this);
		playButton.setBackgroundResource(R.drawable.ic_player_play);

		fullScreenButton = (ImageButton) findViewById(R.id.full_screen_button);
		fullScreenButton.setOnClickListener(this);

		progressBar = (SeekBar) findViewById(R.id.progress_bar);
		progressBar.setOnSeekBarChangeListener(this);
		progressBar.setProgress(0);
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if (viewId == R.id.play_button) {
			if (videoView.isPlaying()) {
				videoView.pause();
				playButton.setBackgroundResource(R.drawable.ic_player_play);
			} else {
				// Before the first onPrepared, start() begins playback; after it, resume()
				// continues from a pause.
				if (prepared) {
					videoView.resume();
				} else {
					videoView.start();
				}
				playButton.setBackgroundResource(R.drawable.ic_player_pause);
			}
		} else if (viewId == R.id.full_screen_button) {
			if (fullScreenListener != null) {
				// Passes the flag as it stands. PostVideoFullScreenListener, for example, acts
				// only when the flag is false.
				fullScreenListener.onFullScreenChanged(fullScreen);
			}
		} else if (viewId == R.id.player_controls) {
			// clicks on the control bar itself do not toggle it
		} else {
			// Any other click, from this view or from the video registered in setBDVideoView,
			// shows or hides the control bar.
			if (controlsLayout.getVisibility() == View.VISIBLE) {
				controlsLayout.setVisibility(View.GONE);
			} else {
				controlsLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public boolean onError(int what, int extra) {
		// Stops the progress poll, so the bar stays where the error happened.
		handler.removeMessages(MSG_PROGRESS);
		Toast.makeText(getContext(), "视频播放失败", Toast.LENGTH_SHORT).show();
		return false;
	}

	@Override
	public void onCompletion() {
		handler.sendEmptyMessage(MSG_STOPPED);
		handler.removeMessages(MSG_PROGRESS);
	}

	@Override
	public void onPrepared() {
		prepared = true;

		// Posting through the handler runs the icon change and the first progress read on the
		// handler's looper, whichever thread calls onPrepared.
		handler.sendEmptyMessage(MSG_PLAYING);
		handler.sendEmptyMessage(MSG_PROGRESS);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the poll while dragging, so a tick doesn't move the thumb under the user's finger.
		handler.removeMessages(MSG_PROGRESS);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The poll sets the bar's max to the duration and its progress to the position, so
		// progress maps straight to a seek target: releasing at 30000 with max 60000 seeks to
		// 30000, halfway through.
		videoView.seekTo(seekBar.getProgress());
		handler.sendEmptyMessage(MSG_PROGRESS);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The screen is gone: the progress poll stops, so it no longer holds this view.
		handler.removeMessages(MSG_PROGRESS);
		super.onDetachedFromWindow();
	}

	public void setBDVideoView(BVideoView videoView) {
		// A null argument is ignored, leaving any earlier view and its listeners in place.
		if (videoView != null) {
			this.videoView = videoView;
			this.videoView.setOnPreparedListener(this);
			this.videoView.setOnCompletionListener(this);
			this.videoView.setOnErrorListener(this);
			this.videoView.setOnClickListener(this);
		}
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
		
		// Only true changes the button: setFullScreen(false) updates the flag but never clears the
		// selection.
		if (fullScreen) {
			fullScreenButton.setSelected(true);
		}

	}
	
	public void setOnFullScreenListener(FullScreenListener fullScreenListener) {
		this.fullScreenListener = fullScreenListener;
	}

}
