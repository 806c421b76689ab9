/*
 * Closes the wheel popup's window when run, after the slide-down animation has finished.
 */
package com.telrono.safeperiod.widgets;

final class WheelDismissRunnable implements Runnable {
    final WheelAnimationListener listener;
    
    WheelDismissRunnable(WheelAnimationListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.popup.popupWindow.dismiss();
    }
}
