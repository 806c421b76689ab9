/*
 * Shows long toasts using the App singleton as the Context, so callers need no Context of their
 * own; showLoadFail takes its text from a string resource.
 */
package com.alrinor.library.widgets;

import android.widget.Toast;

import com.alrinor.library.R;
import com.alrinor.library.base.App;

public final class ToastUtils
{
    public static void showLoadFail()
    {
        final String msg = App.getInstance().getString(R.string.load_loadfail);
        Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
    
    public static void showToast(String msg)
    {
    	Toast.makeText(App.getInstance(), msg, Toast.LENGTH_LONG).show();
    }
}
