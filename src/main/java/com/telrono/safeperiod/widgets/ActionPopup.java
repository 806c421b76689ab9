/*
 * Shows a full-screen action sheet at the bottom with a cancel button and buttons the caller adds,
 * and reports which button was picked. Any click, including on the blank area, plays the exit
 * animation, and its listener then posts a DismissTask that closes the window, so the sheet
 * animates out before it disappears. Buttons made by createButton carry an Integer tag that
 * onClick passes to the listener; the cancel button's tag 0 is never passed.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telrono.safeperiod.R;

public final class ActionPopup
  implements View.OnClickListener
{
  private Context context;
  private Animation enterAnimation;
  private Animation exitAnimation;
  public LinearLayout container;
  /**
   * Package-private so DismissTask can dismiss it once the exit animation ends.
   */
  PopupWindow popupWindow;
  private View contentView;
  private View anchor;
  /**
   * May stay null; clicks still close the sheet but report nothing.
   */
  public ItemSelectListener listener;

  public ActionPopup(Context context, View anchor)
  {
    this.context = context;
    this.anchor = anchor;
    this.contentView = View.inflate(context, R.layout.layout_popwindow_action, null);
    this.contentView.findViewById(R.id.view_blank).setOnClickListener(this);
    Button cancelButton = (Button)this.contentView.findViewById(R.id.btn2);
    cancelButton.setText("取消");
    // Every clicked view other than view_blank must carry an Integer tag, because onClick casts
    // it.
    cancelButton.setTag(Integer.valueOf(0));
    cancelButton.setOnClickListener(this);
    this.container = ((LinearLayout)this.contentView.findViewById(R.id.layout_container));
    this.popupWindow = new PopupWindow(this.contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.bg_white_trans));
    this.popupWindow.setFocusable(true);
    this.popupWindow.setTouchable(true);
    this.popupWindow.setOutsideTouchable(true);
    this.enterAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_enter);
    this.exitAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_exit);
    // Dismissal is tied to the end of this animation rather than done directly in onClick.
    this.exitAnimation.setAnimationListener(new PopupAnimationListener(this));
  }

  private int toPixels(int dp)
  {
    // The result is rounded. For example, 10dp at density 1.5 gives 15.5, which is
    // truncated to 15.
    return (int)(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, this.context.getResources().getDisplayMetrics()) + 0.5F);
  }

  public final void show()
  {
    if (!this.popupWindow.isShowing())
    {
      this.popupWindow.update();
      this.popupWindow.showAtLocation(this.anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
      this.contentView.startAnimation(this.enterAnimation);
    }
  }

  public final void onClick(View view)
  {
    this.contentView.startAnimation(this.exitAnimation);
    if (view.getId() != R.id.view_blank)
    {
      // Example: the button made from addButtons' first text has tag 1, so choosing it calls
      // onItemSelected(1); the cancel button reaches this point but skips the call.
      int tag = ((Integer)view.getTag()).intValue();
      if ((this.listener != null) && (view.getId() != R.id.btn2))
        this.listener.onItemSelected(tag);
    }
  }

  public final Button getThirdButton()
  {
    // Returns whatever view sits at child index 2, cast to Button; getChildAt returns null when
    // the container has fewer than three children.
    return (Button)this.container.getChildAt(2);
  }

  public final Button createButton(String text, int tag)
  {
    Button button = new Button(this.context);
    button.setText(text);
    button.setBackgroundResource(R.drawable.bg_btn_action);
    int padding = toPixels(8);
    button.setPadding(0, padding, 0, padding);
    button.setTextColor(-16738832);
    button.setTextSize(16.0F);
    button.setOnClickListener(this);
    button.setTag(Integer.valueOf(tag));
    return button;
  }

  public final void addButtons(String firstText, String secondText)
  {
    // The second text is added first, so it comes before the first in the container; both buttons
    // get the same 10dp margins.
    this.container.addView(createButton(secondText, 2), createLayoutParams());
    this.container.addView(createButton(firstText, 1), createLayoutParams());
  }

  public final LinearLayout.LayoutParams createLayoutParams()
  {
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    int margin = toPixels(10);
    layoutParams.setMargins(margin, margin, margin, margin);
    return layoutParams;
  }

}
