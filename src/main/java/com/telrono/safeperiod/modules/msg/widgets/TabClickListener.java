package com.telrono.safeperiod.modules.msg.widgets;

import android.view.View;

/**
 * Moves the pager to the tapped tab. Tapping the tab that is already current only checks the
 * listener.
 */
final class TabClickListener
  implements View.OnClickListener
{
  final TabPageIndicator indicator;

  TabClickListener(TabPageIndicator indicator)
  {
    this.indicator = indicator;
  }

  public final void onClick(View view)
  {
    TabView tabView = (TabView)view;
    // The current item must be read before setCurrentItem, or it would always equal tabIndex.
    int currentIndex = this.indicator.viewPager.getCurrentItem();
    int tabIndex = tabView.getIndex();
    this.indicator.viewPager.setCurrentItem(tabIndex);
    if ((currentIndex == tabIndex) && (this.indicator.tabListener != null))
    {
      // The listener interface declares no callback, so reselecting a tab only reads it.
      TabListener listener = this.indicator.tabListener;
    }
  }
}
