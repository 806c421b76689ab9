/*
 * Hands window dismissal to a DismissTask, so it runs from the message queue instead of inside the
 * animation callback.
 */
package com.telrono.safeperiod.widgets;

import android.os.Handler;
import android.view.animation.Animation;

/**
 * Dismisses the ActionPopup after its exit animation ends.
 */
final class PopupAnimationListener
  implements Animation.AnimationListener
{
  final ActionPopup popup;

  PopupAnimationListener(ActionPopup popup)
  {
    this.popup = popup;
  }

  @Override
  public final void onAnimationEnd(Animation animation)
  {
    // new Handler() binds to this thread's looper, which is the one running the animation.
    new Handler().postAtTime(new DismissTask(this), 100L);
  }

  @Override
  public final void onAnimationRepeat(Animation animation)
  {
  }

  @Override
  public final void onAnimationStart(Animation animation)
  {
  }
}
