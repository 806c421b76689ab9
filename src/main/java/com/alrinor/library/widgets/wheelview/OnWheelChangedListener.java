package com.alrinor.library.widgets.wheelview;

public interface OnWheelChangedListener
{
    /**
     * Called whenever the wheel's current item changes, by a drag or by setCurrentItem.
     */
    public void onChanged(WheelView wheel, int index);
}
