/*
 * Dismisses the wheel popup's window once its hide animation ends by posting a
 * WheelDismissRunnable to a handler, instead of dismissing inside the callback.
 */
package com.telrono.safeperiod.widgets;

import android.os.Handler;
import android.view.animation.Animation;

final class WheelAnimationListener implements Animation.AnimationListener {
    final WheelPopup popup;
    
    WheelAnimationListener(WheelPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler().postAtTime(new WheelDismissRunnable(this), 100);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {}
    
    @Override
    public void onAnimationStart(Animation animation) {}
    
}
