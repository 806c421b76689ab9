/*
 * Reacts only to page selection: each selected page calls the static MsgFragment.selectTab, and
 * scroll events are ignored.
 */
package com.telrono.safeperiod.modules.msg.fragments;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class PageChangeListener implements OnPageChangeListener {

    final MsgFragment fragment;

    PageChangeListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    public final void onPageScrollStateChanged(int state) {
    }

    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    public final void onPageSelected(int position) {
        MsgFragment.selectTab();
    }
}
