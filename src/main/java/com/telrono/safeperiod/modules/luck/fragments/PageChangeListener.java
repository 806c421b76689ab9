/*
 * Page-change listener that LuckFragment gives to its tab indicator; every callback is empty, so
 * swipes and selections do nothing extra here.
 */
package com.telrono.safeperiod.modules.luck.fragments;

import android.support.v4.view.ViewPager;

/** ViewPager滑动指示器监听器 */
final class PageChangeListener implements ViewPager.OnPageChangeListener {

	final LuckFragment host;
	
	PageChangeListener(LuckFragment host) {
		this.host = host;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {}

	@Override
	public final void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {}

	@Override
	public final void onPageSelected(int position) {}
}
