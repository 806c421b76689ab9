/*
 * Shows paged guide screens: a GuideAdapter built on the support fragment manager fills the pager,
 * and a circle indicator follows the pager's current page.
 */
package com.telrono.safeperiod.setting;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.adapter.GuideAdapter;
import com.alrinor.library.widgets.CirclePageIndicator;

public class GuideActivity extends FragmentActivity
{
  private ViewPager pager;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_guide);
    GuideAdapter adapter = new GuideAdapter(getSupportFragmentManager());
    this.pager = ((ViewPager)findViewById(R.id.guide_pager));
    this.pager.setAdapter(adapter);
    CirclePageIndicator indicator = (CirclePageIndicator)findViewById(R.id.indicator);
    // The indicator is attached after the adapter is set, once the pager has its pages.
    indicator.setViewPager(pager);
  }
}
