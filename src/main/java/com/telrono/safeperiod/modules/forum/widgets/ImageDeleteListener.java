/*
 * Callback that receives the image item whose delete button was tapped.
 */
package com.telrono.safeperiod.modules.forum.widgets;

public abstract interface ImageDeleteListener
{
    public abstract void onDelete(ImageItemView imageView);
}
