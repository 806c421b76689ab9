package com.alrinor.library.widgets.swipeback;

/**
 * Finishes the helper's activity once its content has been swiped away.
 */
public class SwipeBackListener
{
    private final SwipeBackActivityHelper helper;

    public SwipeBackListener(SwipeBackActivityHelper helper)
    {
        this.helper = helper;
    }

    public void onSwipedAway()
    {
        if (!helper.activity.isFinishing())
        {
            helper.activity.finish();
        }
    }
}
