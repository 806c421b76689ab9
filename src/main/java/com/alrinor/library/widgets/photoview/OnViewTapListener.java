/*
 * A callback with no arguments that PhotoView calls when the view is tapped.
 */
package com.alrinor.library.widgets.photoview;

public interface OnViewTapListener
{
    public void onViewTap();
}
