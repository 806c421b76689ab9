package com.alrinor.library.widgets.slidelistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter for rows that can be swiped away in RKTableView. Subclasses create a row whose tag is
 * its holder, bind the holder, and remove the item a swipe took away.
 */
public abstract class SlideBaseAdapter extends BaseAdapter
{
    private final LayoutInflater inflater;

    public SlideBaseAdapter(Context context)
    {
        inflater = LayoutInflater.from(context);
    }

    public abstract View createItemView(LayoutInflater inflater, int position);

    public abstract void bindView(Object holder, int position);

    public abstract void removeItem(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View view = convertView;
        if (view == null)
        {
            view = createItemView(inflater, position);
        }
        // A recycled row may still be shifted by an earlier swipe.
        view.setTranslationX(0);
        bindView(view.getTag(), position);
        return view;
    }
}
