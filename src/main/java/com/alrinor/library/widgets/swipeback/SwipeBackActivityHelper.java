package com.alrinor.library.widgets.swipeback;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

/**
 * Holds an activity and the SwipeBackLayout that wraps its content.
 */
public class SwipeBackActivityHelper
{
    public Activity activity;
    public SwipeBackLayout swipeBackLayout;

    public SwipeBackActivityHelper(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * Called once the layout wraps the content. The window is transparent for swiping, so content
     * without a background of its own gets a white one.
     */
    public void onAttached()
    {
        View content = swipeBackLayout.getChildAt(0);
        if (content != null && content.getBackground() == null)
        {
            content.setBackgroundColor(Color.WHITE);
        }
    }
}
