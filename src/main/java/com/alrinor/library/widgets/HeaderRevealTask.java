/*
 * Run by autoRefresh: animates the shared scroller from -headerHeight to +headerHeight over 400
 * ms, then calls smoothScrollBack and startRefresh so the listener's onRefresh runs.
 */
package com.alrinor.library.widgets;

final class HeaderRevealTask implements Runnable
{
    final RKXListView listView;

    HeaderRevealTask(RKXListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void run()
    {
        listView.scroller.startScroll(0, -this.listView.headerHeight, 0, this.listView.headerHeight * 2, 400);
        listView.invalidate();

        this.listView.smoothScrollBack();
        this.listView.startRefresh();
    }
}
