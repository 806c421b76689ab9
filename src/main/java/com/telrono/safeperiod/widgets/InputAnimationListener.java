/*
 * Dismisses the input popup's window once its hide animation ends by posting an
 * InputDismissRunnable to a handler, instead of dismissing inside the callback.
 */
package com.telrono.safeperiod.widgets;

import android.os.Handler;
import android.view.animation.Animation;

final class InputAnimationListener implements Animation.AnimationListener {
    final InputPopup popup;
    
    InputAnimationListener(InputPopup popup) {
        this.popup = popup;
    }
    
    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler().postAtTime(new InputDismissRunnable(this), 100);
    }
    
    @Override
    public void onAnimationRepeat(Animation animation) {}
    
    @Override
    public void onAnimationStart(Animation animation) {}
    
}
