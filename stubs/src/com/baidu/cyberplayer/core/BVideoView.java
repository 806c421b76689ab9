package com.baidu.cyberplayer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the Baidu cyberplayer video view: a blank view that plays nothing and keeps simple
 * state. start after setVideoPath reports onPrepared once; start without a path reports
 * onError(1, 0); seekTo the end while playing reports onCompletion. Positions are in seconds of a
 * fixed 60 s video and do not advance by themselves.
 */
public class BVideoView extends View {
	public static final int DURATION = 60;

	private String path;
	private boolean prepared;
	private boolean playing;
	private int position;
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnErrorListener errorListener;

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setVideoPath(String path) {
		this.path = path;
		prepared = false;
		playing = false;
		position = 0;
	}

	public void start() {
		if (path == null) {
			if (errorListener != null) {
				errorListener.onError(1, 0);
			}
			return;
		}
		playing = true;
		if (!prepared) {
			prepared = true;
			if (preparedListener != null) {
				preparedListener.onPrepared();
			}
		}
	}

	public void pause() {
		playing = false;
	}

	public void resume() {
		if (prepared) {
			playing = true;
		}
	}

	public void stopPlayback() {
		playing = false;
		prepared = false;
		position = 0;
	}

	public void seekTo(int position) {
		this.position = Math.max(0, Math.min(position, DURATION));
		if (playing && this.position == DURATION) {
			playing = false;
			if (completionListener != null) {
				completionListener.onCompletion();
			}
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	public int getCurrentPosition() {
		return position;
	}

	public int getDuration() {
		return prepared ? DURATION : 0;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		preparedListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		completionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		errorListener = listener;
	}

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}
}
