/*
 * Clears the active refresh and load-more flags after stopLoading's delay. refreshing is cleared
 * before smoothScrollBack so the header collapses fully, and the footer returns to its normal
 * state.
 */
package com.alrinor.library.widgets;

final class ResetStateTask implements Runnable
{
    final RKXListView listView;

    ResetStateTask(RKXListView listView)
    {
        this.listView = listView;
    }

    @Override
    public final void run()
    {
        if (this.listView.refreshing)
        {
            this.listView.refreshing = false;
            this.listView.smoothScrollBack();
        }

        if (this.listView.loadingMore)
        {
            this.listView.loadingMore = false;
            this.listView.footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }
}
