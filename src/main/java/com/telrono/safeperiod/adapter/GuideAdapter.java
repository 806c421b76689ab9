/*
 * Supplies exactly three guide pages to a ViewPager, positions 0 to 2, each built by
 * GuideFragment.newInstance(position) when the pager first asks for it.
 */
package com.telrono.safeperiod.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrono.safeperiod.guide.GuideFragment;

public final class GuideAdapter extends FragmentPagerAdapter {

	public GuideAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public final Fragment getItem(int position) {
		return GuideFragment.newInstance(position);
	}

	@Override
	public final int getCount() {
		return 3;
	}
}
