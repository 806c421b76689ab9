/*
 * Modal notice dialog with a title, a message and one confirm button that closes it by default.
 * Outside touches and the back key do nothing, so it closes only through the confirm button or a
 * dismiss call from code.
 */
package com.telrono.safeperiod.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telrono.safeperiod.R;

public final class WarningDialog extends Dialog
{
  private TextView titleView;
  private TextView messageView;
  private Button confirmButton;

  public WarningDialog(Context context)
  {
    super(context);

    // FEATURE_NO_TITLE must be requested before setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setBackgroundDrawableResource(R.color.transparent);
    setContentView(R.layout.alert_dialog);
    setCanceledOnTouchOutside(false);

    this.titleView = ((TextView)findViewById(R.id.title));
    this.titleView.setText("温馨提示");
    this.messageView = ((TextView)findViewById(R.id.message));

    this.confirmButton = ((Button)findViewById(R.id.ok_btn));
    this.confirmButton.setText("确定");
    // setConfirmListener replaces this listener, because a view keeps only one click listener; a
    // replacement that should close the dialog must call dismiss itself.
    this.confirmButton.setOnClickListener(new DismissClickListener(this));
  }

  public final void setConfirmListener(View.OnClickListener listener)
  {
    this.confirmButton.setOnClickListener(listener);
  }

  public final void setMessage(String message)
  {
    this.messageView.setText(message);
  }

  public final void setTitle(String title)
  {
    this.titleView.setText(title);
  }

  public final void dismiss()
  {
    super.dismiss();
  }

  public final void hide()
  {
    // hide is routed to dismiss, so DismissClickListener removes the dialog instead of only hiding
    // it.
    super.dismiss();
  }

  public final void onBackPressed()
  {
  }

  public final void show()
  {
    super.show();
  }
}
