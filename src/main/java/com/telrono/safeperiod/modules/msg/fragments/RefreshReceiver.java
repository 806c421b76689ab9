/*
 * Registered by MsgListFragment for each created view; it acts on the fragment's listView
 * directly, so it needs that view to exist.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 收到广播后刷新列表并回到顶部
 */
final class RefreshReceiver extends BroadcastReceiver {

    final MsgListFragment fragment;

    RefreshReceiver(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        fragment.listView.autoRefresh();
        fragment.listView.setSelection(0);
    }

}
