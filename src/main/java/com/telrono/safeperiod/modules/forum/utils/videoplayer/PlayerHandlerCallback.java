package com.telrono.safeperiod.modules.forum.utils.videoplayer;

import android.os.Handler;
import android.os.Message;

import com.telrono.safeperiod.R;

final class PlayerHandlerCallback implements Handler.Callback {
	
	final RKBDPlayerController controller;
	
	PlayerHandlerCallback(RKBDPlayerController controller) {
		this.controller = controller;
	}
	
	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Reads position and duration on every tick, so max follows the duration once it becomes
		// known.
		case 1:
			int position = controller.videoView.getCurrentPosition();
			int duration = controller.videoView.getDuration();

			controller.progressBar.setMax(duration);
			controller.progressBar.setProgress(position);

			// Reposts itself; the tick stops only when MSG_PROGRESS is removed on error,
			// completion, drag or when the controller leaves the window.
			controller.handler.sendEmptyMessageDelayed(1, 200);

			break;
		case 2:
			controller.playButton.setBackgroundResource(R.drawable.ic_player_pause);
			break;
		case 3:
			controller.playButton.setBackgroundResource(R.drawable.ic_player_play);
			break;
		}
		
		// Returning true means the Handler's own handleMessage is never called.
		return true;
	}
}
