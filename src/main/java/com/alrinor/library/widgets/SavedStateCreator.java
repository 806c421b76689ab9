/*
 * Parcelable.Creator that rebuilds CirclePageIndicator.SavedState objects from a Parcel and
 * allocates arrays of that type.
 */
package com.alrinor.library.widgets;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements Parcelable.Creator
{
    @Override
    public final Object createFromParcel(Parcel source)
    {
        return new CirclePageIndicator.SavedState(source, (byte) 0);
    }

    @Override
    public final Object[] newArray(int size)
    {
        return new CirclePageIndicator.SavedState[size];
    }
}
