package com.alrinor.library.widgets.swipeback;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * Wraps an activity's content. A drag that starts at the left edge moves the content right; let go
 * past a third of the width, the content is swiped away and the listeners are told, else it goes
 * back.
 */
public class SwipeBackLayout extends FrameLayout
{
    private final int edgeSize;
    private final int touchSlop;
    private final ArrayList<SwipeBackListener> listeners = new ArrayList<SwipeBackListener>();
    private boolean enableGesture;
    private boolean edgeTouched;
    private float downX;

    public SwipeBackLayout(Context context)
    {
        super(context);
        edgeSize = (int) (20 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeBackListener listener)
    {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable)
    {
        enableGesture = enable;
    }

    /**
     * Moves the activity's content view into this layout and puts this layout in its place.
     */
    public void attachToActivity(Activity activity)
    {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        decor.removeView(content);
        addView(content);
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                edgeTouched = enableGesture && downX < edgeSize;
                break;

            case MotionEvent.ACTION_MOVE:
                // Taken from the children only once the finger has clearly moved right.
                return edgeTouched && ev.getX() - downX > touchSlop;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        if (!edgeTouched)
        {
            return super.onTouchEvent(ev);
        }
        View content = getChildAt(0);
        float dx = Math.max(0, ev.getX() - downX);
        switch (ev.getAction())
        {
            case MotionEvent.ACTION_MOVE:
                content.setTranslationX(dx);
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                edgeTouched = false;
                if (ev.getAction() == MotionEvent.ACTION_UP && dx > getWidth() / 3)
                {
                    content.setTranslationX(getWidth());
                    for (SwipeBackListener listener : listeners)
                    {
                        listener.onSwipedAway();
                    }
                } else
                {
                    content.setTranslationX(0);
                }
                break;
        }
        return true;
    }
}
