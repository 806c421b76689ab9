/*
 * Receives, at the end of a touch gesture, whether it scrolled up.
 */
package com.telrono.safeperiod.modules.forum.widgets;

public abstract interface ScrollUpListener
{
    public abstract void onScrollUp(boolean isScrollUp);
}
