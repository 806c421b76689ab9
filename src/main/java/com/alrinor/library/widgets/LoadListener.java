package com.alrinor.library.widgets;

/**
 * RKLoadLayout calls onRetry when its retry button is tapped.
 */
public interface LoadListener
{
    public void onRetry();
}
