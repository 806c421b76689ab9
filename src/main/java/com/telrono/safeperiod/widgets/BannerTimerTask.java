/*
 * Runs on a Timer thread, so it only sends message 0 to the slide view's handler.
 */
package com.telrono.safeperiod.widgets;

import java.util.TimerTask;

final class BannerTimerTask extends TimerTask {
    final RKSlideView view;
    
    BannerTimerTask(RKSlideView view) {
        this.view = view;
    }
    
    @Override
    public void run() {
        view.handler.sendEmptyMessage(0);
    }
}
