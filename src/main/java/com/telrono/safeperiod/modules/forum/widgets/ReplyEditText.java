/*
 * An edit text whose delete key can be switched off. While it is disabled, a DEL key-down is
 * consumed by returning true, so the default handling that removes a character never runs.
 */
package com.telrono.safeperiod.modules.forum.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class ReplyEditText extends EditText
{
    private boolean delEnabled = true;

    public ReplyEditText(Context context)
    {
        this(context, null);
    }

    public ReplyEditText(Context context, AttributeSet attrs)
    {
        // Passing editTextStyle keeps the platform's default edit text look when this two-argument
        // constructor is used.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ReplyEditText(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DEL && !delEnabled) return true;
        return super.onKeyDown(keyCode, event);
    }

    public void setDelEnable(boolean enabled)
    {
        delEnabled = enabled;
    }
}
