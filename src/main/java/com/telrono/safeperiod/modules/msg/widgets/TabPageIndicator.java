/*
 * Builds one tab per ViewPager page in a horizontally scrolling LinearLayout and keeps the
 * selected tab in step with the pager. setViewPager takes the pager's single page listener for
 * this view and builds the tabs; notifyDataSetChanged must be called again whenever the adapter's
 * pages change. All three page events are passed on to the listener set through
 * setOnPageChangeListener, since the pager's own slot is taken.
 */
package com.telrono.safeperiod.modules.msg.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A row of TabViews, one per page of the ViewPager, titled by the adapter's getPageTitle.
 */
public class TabPageIndicator extends HorizontalScrollView
  implements ViewPager.OnPageChangeListener
{
  ViewPager viewPager;
  TabListener tabListener;
  private ViewPager.OnPageChangeListener listener;
  private final LinearLayout tabLayout;
  /**
   * One instance is attached to every tab built in notifyDataSetChanged.
   */
  private final TabClickListener clickListener = new TabClickListener(this);

  public TabPageIndicator(Context context)
  {
    this(context, null);
  }

  public TabPageIndicator(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setHorizontalScrollBarEnabled(false);
    tabLayout = new LinearLayout(context);
    // Tabs get wrap-content width, so a row wider than the view scrolls sideways.
    addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
  }

  public void setViewPager(ViewPager pager)
  {
    viewPager = pager;
    // Replaces any page listener already on the pager; other listeners must go through
    // setOnPageChangeListener.
    pager.setOnPageChangeListener(this);
    notifyDataSetChanged();
  }

  public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener)
  {
    this.listener = listener;
  }

  public void notifyDataSetChanged()
  {
    // The row is rebuilt from scratch on each call; with no adapter, count is 0 and the row stays
    // empty.
    tabLayout.removeAllViews();
    PagerAdapter adapter = viewPager.getAdapter();
    int count = adapter == null ? 0 : adapter.getCount();
    for (int i = 0; i < count; i++)
    {
      TabView tab = new TabView(this, getContext());
      // Tabs are numbered in page order from 0.
      tab.index = i;
      CharSequence title = adapter.getPageTitle(i);
      // A null page title is set as "".
      tab.setText(title == null ? "" : title);
      tab.setOnClickListener(clickListener);
      tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
    // Marks the pager's current page on the freshly built tabs.
    setCurrentItem(viewPager.getCurrentItem());
  }

  public void setCurrentItem(int item)
  {
    for (int i = 0; i < tabLayout.getChildCount(); i++)
    {
      // Only the tab at item is selected; an item out of range, such as -1, leaves none selected.
      tabLayout.getChildAt(i).setSelected(i == item);
    }
  }

  public void onPageScrollStateChanged(int state)
  {
    if (listener != null) listener.onPageScrollStateChanged(state);
  }

  public void onPageScrolled(int position, float offset, int offsetPixels)
  {
    if (listener != null) listener.onPageScrolled(position, offset, offsetPixels);
  }

  public void onPageSelected(int position)
  {
    // The tabs are updated before the outside listener hears of the page.
    setCurrentItem(position);
    if (listener != null) listener.onPageSelected(position);
  }
}
