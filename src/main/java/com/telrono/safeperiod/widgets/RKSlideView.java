/*
 * ViewPager that keeps two pages on each side of the current one. Once startAutoScroll is called,
 * it fires a timer task every five seconds after a five-second delay, and detaching from the
 * window stops the timer.
 */
package com.telrono.safeperiod.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

public class RKSlideView extends ViewPager
{
  Handler handler;
  private boolean started;
  private Timer timer;
  private TimerTask task;

  public RKSlideView(Context context)
  {
    super(context);
    init();
  }

  public RKSlideView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init();
  }

  @SuppressLint({"HandlerLeak"})
  private void init()
  {
    setOffscreenPageLimit(2);
    this.handler = new BannerHandler(this);
  }

  public final void startAutoScroll()
  {
    // The started flag keeps schedule from being called twice, because a TimerTask can be
    // scheduled only once.
    if (!this.started)
    {
      if (this.timer == null)
        this.timer = new Timer();
      if (this.task == null)
        this.task = new BannerTimerTask(this);
      this.timer.schedule(this.task, 5000L, 5000L);
      this.started = true;
    }
  }

  @Override
  protected void onDetachedFromWindow()
  {
    // The timer ends with the view; a later startAutoScroll schedules a new one.
    if (this.timer != null)
      this.timer.cancel();
    // A cancelled Timer accepts no new tasks, so both the timer and the task are dropped and
    // rebuilt on restart.
    this.timer = null;
    this.task = null;
    this.started = false;
    super.onDetachedFromWindow();
  }
}
