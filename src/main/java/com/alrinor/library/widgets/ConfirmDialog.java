/*
 * Shows a title-less dialog over a transparent window with a title, a message, and confirm and
 * cancel buttons, each given fixed default text. Callers set the message and can replace the
 * confirm text and listener. Both buttons go to the one onClick, which closes the dialog first and
 * then calls the listener tied to the pressed button, if any.
 */
package com.alrinor.library.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.alrinor.library.R;

public final class ConfirmDialog extends Dialog implements View.OnClickListener
{

    private Button okButton;
    private TextView messageView;
    private TextView titleView;
    private Button cancelButton;

    private OnConfirmListener confirmListener;
    private OnConfirmListener cancelListener;

    public ConfirmDialog(Context context)
    {
        super(context);

        // The no-title feature has to be requested before setContentView; Android rejects the
        // request after content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.clear);
        setContentView(R.layout.layout_dialog);
        
        titleView=(TextView) findViewById(R.id.dialog_title);
        titleView.setText("温馨提示");
        
        messageView = (TextView) findViewById(R.id.dialog_msg);

        okButton = (Button) findViewById(R.id.dialog_btn_ok);
        okButton.setText("确定");
        
        cancelButton= (Button) findViewById(R.id.dialog_btn_cancel);
        cancelButton.setText("取消");

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // A touch outside the dialog cancels it without calling either listener.
        setCanceledOnTouchOutside(true);
    }

    public final void setMessage(String msg)
    {
        if (msg != null)
        {
            messageView.setText(msg);
        }
    }

    /**
     * A null text or a null listener leaves the current value in place, so passing null cannot
     * clear a listener that was already set.
     */
    public final void setOkButton(String text, OnConfirmListener listener)
    {
        if (text != null)
        {
            okButton.setText(text);
        }
        if (listener != null)
        {
            confirmListener = listener;
        }
    }

    @Override
    public final void onClick(View v)
    {
        // Dismissing before the callback means the listener runs with the dialog already closed,
        // and a press with no listener simply closes it.
        dismiss();

        if (v.getId() == R.id.dialog_btn_ok)
        {
            if (confirmListener != null)
            {
                confirmListener.onConfirm();
            }
        } 
        else if (v.getId() == R.id.dialog_btn_cancel)
        {
            if (cancelListener != null)
            {
                cancelListener.onConfirm();
            }
        }
    }
}
