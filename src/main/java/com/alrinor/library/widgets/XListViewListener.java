/*
 * Callbacks that RKXListView calls when a refresh or a load-more starts.
 */
package com.alrinor.library.widgets;

public interface XListViewListener
{

    public void onRefresh();

    public void onLoadMore();
}
