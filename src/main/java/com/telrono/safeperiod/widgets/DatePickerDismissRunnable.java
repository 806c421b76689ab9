/*
 * Closes the date picker's popup window when run, after the slide-down animation has finished.
 */
package com.telrono.safeperiod.widgets;

final class DatePickerDismissRunnable implements Runnable {
    final DatePickerAnimationListener listener;
    
    DatePickerDismissRunnable(DatePickerAnimationListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.popup.popupWindow.dismiss();
    }
}
