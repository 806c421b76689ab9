/*
 * Called by the player controller's full-screen button with the controller's current full-screen
 * flag.
 */
package com.telrono.safeperiod.modules.forum.utils.videoplayer;

public interface FullScreenListener {
	void onFullScreenChanged(boolean fullScreen);
}
