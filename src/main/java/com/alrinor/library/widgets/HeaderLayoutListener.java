/*
 * Copies the header content's measured height into headerHeight at the first global layout, then
 * unregisters itself so later layouts leave the value alone.
 */
package com.alrinor.library.widgets;

import android.view.ViewTreeObserver;

final class HeaderLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
    final RKXListView listView;

    HeaderLayoutListener(RKXListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void onGlobalLayout()
    {
        this.listView.headerHeight = this.listView.headerContent.getHeight();
        this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
    }
}
