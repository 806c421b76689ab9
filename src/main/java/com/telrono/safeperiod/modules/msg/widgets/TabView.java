/*
 * A single-line, centered text tab whose look is fixed in the constructor and whose position is
 * read through getIndex.
 */
package com.telrono.safeperiod.modules.msg.widgets;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.telrono.safeperiod.R;

final class TabView extends TextView
{
  /**
   * Starts at 0 and is never written in this class; getIndex returns it unchanged.
   */
  int index;
  final TabPageIndicator indicator;

  public TabView(TabPageIndicator indicator, Context context)
  {
    super(context);
    this.indicator = indicator;
    setGravity(Gravity.CENTER);
    setBackgroundResource(R.drawable.tab_indicator_overlay);
    int horizontalPadding = com.alrinor.library.util.DisplayUtils.dpToPx(context, 17.0F);
    int verticalPadding = com.alrinor.library.util.DisplayUtils.dpToPx(context, 15.0F);
    setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
    setSingleLine(true);
    // setTextSize(float) takes scaled pixels, so 14 follows the user's font scale.
    setTextSize(14.0F);
    setTextColor(context.getResources().getColorStateList(R.color.tab_indicator_text_color_selector));
  }

  public final int getIndex()
  {
    return this.index;
  }

}
