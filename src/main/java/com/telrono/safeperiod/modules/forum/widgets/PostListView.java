/*
 * Extends the library list view so that, when interceptTouch is set, it reports whether the last
 * touch gesture moved upward. While the flag is false, every event goes straight to the parent
 * class. While it is true, down and move events track the finger's screen Y and direction, and any
 * other action ends the gesture, resets the tracking and notifies the scroll-up listener. Events
 * are passed on to the parent afterwards in both cases, so normal list scrolling continues.
 */
package com.telrono.safeperiod.modules.forum.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.alrinor.library.widgets.RKXListView;

public class PostListView extends RKXListView
{
    /**
     * -1 marks that no gesture is in progress, and the first tracked event then seeds the value.
     */
    private float lastRawY = -1;

    private boolean scrollingUp;

    public boolean interceptTouch = false;

    private ScrollUpListener scrollUpListener;

    public PostListView(Context context)
    {
        super(context);
    }

    public PostListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PostListView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        performClick();

        if (!interceptTouch) return super.onTouchEvent(ev);

        if (lastRawY == -1) lastRawY = ev.getRawY();

        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                lastRawY = ev.getRawY();
                break;

            case MotionEvent.ACTION_MOVE:
                // a finger moving up (or standing still) counts as scrolling up
                float delta = (ev.getRawY() - lastRawY) * 1.8f;
                // The 1.8 factor never changes the sign, so only the direction of the raw movement
                // decides.
                if (delta > 0)
                    scrollingUp = false;
                else
                    scrollingUp = true;
                lastRawY = ev.getRawY();

                break;

            // Up, cancel and any other action that is not a down or a move land here and report
            // the direction of the last move.
            default:
                lastRawY = -1;
                if (scrollUpListener != null) scrollUpListener.onScrollUp(scrollingUp);
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean performClick()
    {
        return super.performClick();
    }

    public void setOnScrollUpListener(ScrollUpListener listener)
    {
        scrollUpListener = listener;
    }
}
