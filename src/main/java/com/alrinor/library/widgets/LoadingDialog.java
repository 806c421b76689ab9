/*
 * Shows a title-less progress dialog on a transparent window, with a message that can be set at
 * construction or later. Touches outside do not close it, and the back key is swallowed unless
 * backPressable is true.
 */
package com.alrinor.library.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.TextView;

import com.alrinor.library.R;

public final class LoadingDialog extends Dialog
{
    private boolean backPressable = false;

    private TextView messageView;

    public LoadingDialog(Context context)
    {
        super(context);

        initView();
    }

    public LoadingDialog(Context context, String message)
    {
        super(context);

        initView();

        if (message != null)
        {
            messageView.setText(message);
        }
    }
    
    /**
     * Both constructors share this method. The no-title request must come before setContentView,
     * and the message view can only be looked up after the content is set.
     */
    private void initView()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawableResource(R.color.clear);
        setContentView(R.layout.layout_loading_dialog);
        
        messageView = (TextView) findViewById(R.id.dialog_msg);
        setCanceledOnTouchOutside(false);
    }

    public final void setMessage(String msg)
    {
        if (msg != null)
        {
            messageView.setText(msg);
        }
    }

    @Override
    public final void dismiss()
    {
        super.dismiss();
    }

    /**
     * hide() dismisses instead of only hiding, so the dialog is torn down either way.
     */
    @Override
    public final void hide()
    {
        super.dismiss();
    }
    
    @Override
    public final void onBackPressed()
    {
        if (this.backPressable)
        {
            super.onBackPressed();
        }
    }
    
    @Override
    public final void show()
    {
        super.show();
    }
}
