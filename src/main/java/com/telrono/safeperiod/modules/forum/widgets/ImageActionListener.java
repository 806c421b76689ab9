/*
 * Callbacks for an add-button tap and an image's removal by position.
 */
package com.telrono.safeperiod.modules.forum.widgets;

public abstract interface ImageActionListener
{
    public abstract void onAddClick();

    public abstract void onImageRemoved(int imageIndex);
}
