/*
 * Closes the ActionPopup's window, reached through the listener that posted this task.
 */
package com.telrono.safeperiod.widgets;

final class DismissTask
  implements Runnable
{
  final PopupAnimationListener listener;

  DismissTask(PopupAnimationListener listener)
  {
    this.listener = listener;
  }

  public final void run()
  {
    this.listener.popup.popupWindow.dismiss();
  }
}
