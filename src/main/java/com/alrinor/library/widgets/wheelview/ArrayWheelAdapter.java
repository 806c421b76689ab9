package com.alrinor.library.widgets.wheelview;

public class ArrayWheelAdapter<T> implements WheelAdapter
{
    private final T[] items;

    /**
     * maxLength, the longest label's length, is taken for compatibility and not needed: the wheel
     * takes the width it is given.
     */
    public ArrayWheelAdapter(T[] items, int maxLength)
    {
        this.items = items;
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }

    @Override
    public String getItem(int index)
    {
        return items[index].toString();
    }
}
