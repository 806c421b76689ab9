package com.telrono.safeperiod.widgets;

/**
 * Closes the ActionPopup reached through its listener.
 */
final class DismissTask
  implements Runnable
{
  final PopupAnimationListener owner;

  DismissTask(PopupAnimationListener listener)
  {
    this.owner = listener;
  }

  public final void run()
  {
    this.owner.owner.popupWindow.dismiss();
  }
}
