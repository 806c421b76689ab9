/*
 * Forwards taps on the list footer to startLoadMore, which ignores them while a load is already
 * running.
 */
package com.alrinor.library.widgets;

import android.view.View;

final class FooterClickListener implements View.OnClickListener
{
    final RKXListView listView;

    FooterClickListener(RKXListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void onClick(View v)
    {
        this.listView.startLoadMore();
    }
}
