/*
 * Shows guide pages from GuideAdapter as swipeable fragments, with a circle indicator bound to the
 * same pager.
 */
package com.telrono.safeperiod;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.alrinor.library.widgets.CirclePageIndicator;
import com.telrono.safeperiod.adapter.GuideAdapter;

/**
 * Extends FragmentActivity, not BaseActivity, so this screen is not added to the application's
 * activity list.
 */
public class GuideActivity extends FragmentActivity {

	private ViewPager pager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_guide);

		GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
		pager = (ViewPager) this.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicator);
		indicator.setViewPager(pager);
	}
}
