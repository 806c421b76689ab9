package com.alrinor.library.widgets.wheelview;

/**
 * The labels a WheelView shows, by index.
 */
public interface WheelAdapter
{
    public int getItemsCount();

    public String getItem(int index);
}
