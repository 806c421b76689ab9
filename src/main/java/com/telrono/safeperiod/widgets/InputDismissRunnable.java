/*
 * Closes the input popup's window when run, which in turn triggers InputPopup.onDismiss.
 */
package com.telrono.safeperiod.widgets;

final class InputDismissRunnable implements Runnable {
    final InputAnimationListener listener;
    
    InputDismissRunnable(InputAnimationListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void run() {
        listener.popup.popupWindow.dismiss();
    }
}
