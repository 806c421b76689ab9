package com.telrono.safeperiod.modules.msg.fragments;

import android.support.v4.view.ViewPager.OnPageChangeListener;

final class PageChangeListener implements OnPageChangeListener {

    final MsgFragment fragment;

    PageChangeListener(MsgFragment fragment) {
        this.fragment = fragment;
    }

    public final void onPageScrollStateChanged(int arg0) {
    }

    public final void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * The selected page index is ignored. The static MsgFragment.selectTab runs on every page
     * change.
     */
    public final void onPageSelected(int arg0) {
        MsgFragment.selectTab();
    }
}
