/*
 * Posted by MsgListFragment when it becomes visible; running it just calls the fragment's
 * tryLazyLoad.
 */
package com.telrono.safeperiod.modules.msg.fragments;

final class RefreshRunnable implements Runnable {

    final MsgListFragment fragment;

    RefreshRunnable(MsgListFragment fragment) {
        this.fragment = fragment;
    }

    public final void run() {
        fragment.tryLazyLoad();
    }
}
