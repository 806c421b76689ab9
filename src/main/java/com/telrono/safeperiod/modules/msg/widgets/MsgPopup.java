/*
 * Shows a titled list of news items in a popup on the right side of the screen, and reports which
 * one was picked. The constructor builds the whole window once, and show only displays it when it
 * is not already up. A tap on a row closes the popup, copies that item's title into the target
 * text view and sends a local broadcast carrying the row position, so other code in the same
 * process can react.
 */
package com.telrono.safeperiod.modules.msg.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.msg.adapters.TitleListAdapter;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.modules.msg.model.ScreenInfo;

import java.util.ArrayList;

public final class MsgPopup
  implements AdapterView.OnItemClickListener
{
  private View anchor;
  private final int selectedIndex;
  private Context context;
  private PopupWindow popupWindow;
  private View contentView;
  private TextView targetView;
  private final String title;
  /**
   * The constructor replaces this list, and both the adapter's rows and the indexes used in
   * onItemClick come from that same list.
   */
  private ArrayList<NewsItem> items = new ArrayList<NewsItem>();

  public MsgPopup(Context context, View anchor, TextView targetView, ArrayList<NewsItem> items, String title, int selectedIndex)
  {
    this.items = items;
    this.context = context;
    this.anchor = anchor;
    this.targetView = targetView;
    this.title = title;
    this.selectedIndex = selectedIndex;

    this.contentView = View.inflate(this.context, R.layout.news_popwindow_alert_adapter, null);
    ListView listView = (ListView)this.contentView.findViewById(R.id.listView);
    TextView titleView = (TextView) contentView.findViewById(R.id.titleView);
    titleView.setText(this.title);
    listView.setOnItemClickListener(this);
    // selectedIndex goes only to the adapter; this class uses it nowhere else.
    listView.setAdapter(new TitleListAdapter(this.context, this.items, this.selectedIndex));

    ScreenInfo.getInstance(this.context);
    // The width is 60% of the screen width, truncated: a 1080-pixel screen gives 648.
    int popupWidth = (int)(ScreenInfo.getWidth() * 0.6F);
    // Height fills the parent, so the popup spans the full height while its width stays at 60%.
    this.popupWindow = new PopupWindow(this.contentView, popupWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    this.popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.bg_white_trans));
    this.popupWindow.setFocusable(true);
    this.popupWindow.setTouchable(true);
    // With a background drawable set, outside touches let a tap beyond the popup dismiss it, and
    // focus lets it receive the back key.
    this.popupWindow.setOutsideTouchable(true);
    this.popupWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
  }

  public final void show()
  {
    // Calling show while the popup is up does nothing, so repeated calls never open a second
    // window.
    if (!this.popupWindow.isShowing())
    {
      this.popupWindow.update();
      this.popupWindow.showAtLocation(this.anchor, Gravity.RIGHT, 0, 0);
    }
  }

  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id)
  {
    popupWindow.dismiss();
    // position indexes items directly: a tap on the third row copies items.get(2).title.
    targetView.setText(this.items.get(position).title);
    // LocalBroadcastManager delivers only to receivers registered with it in this process, and
    // they read the row from the "position" int extra.
    Intent intent = new Intent("android.intent.action.MSGFRAGMENT_BROADCAST");
    intent.putExtra("position", position);
    LocalBroadcastManager.getInstance(this.context).sendBroadcast(intent);
  }
}
