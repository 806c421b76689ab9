/*
 * Serves the integers of a range as labels, computing each one from its index.
 */
package com.alrinor.library.widgets.wheelview;

/**
 * The numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter
{
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue)
    {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount()
    {
        // Both ends are counted: 1 to 12 gives 12 items, where index 0 is "1" and index 11 is
        // "12".
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int index)
    {
        return String.valueOf(minValue + index);
    }
}
