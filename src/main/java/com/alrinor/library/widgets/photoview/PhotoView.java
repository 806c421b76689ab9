/*
 * Turns clicks into taps. setOnViewTapListener stores the listener and registers the view as its
 * own click listener, and onClick forwards each click to the stored listener.
 */
package com.alrinor.library.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * ImageView that reports a tap to its OnViewTapListener.
 */
public class PhotoView extends ImageView implements View.OnClickListener
{
    private OnViewTapListener listener;

    public PhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnViewTapListener(OnViewTapListener listener)
    {
        this.listener = listener;
        // Registering a click listener makes the view clickable; if null was stored, clicks still
        // arrive but onClick does nothing.
        setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        if (listener != null)
        {
            listener.onViewTap();
        }
    }
}
