/*
 * Wraps content in a RelativeLayout that switches between a loading spinner, a message panel with
 * an optional retry button, and the content itself, according to a LoadState. showState either
 * only shows a toast, or hides every child and then reveals the views that match the state;
 * setState is its non-toast form. A tap on retry is passed to the LoadListener. The last state
 * survives configuration changes by storing its enum ordinal in the saved Bundle.
 */
package com.alrinor.library.widgets;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrinor.library.R;
import com.alrinor.library.http.LoadState;

public class RKLoadLayout extends RelativeLayout implements View.OnClickListener
{
    private LoadState currentState;
    private LoadListener listener;

    private View progressView;

    private TextView messageView;
    private Button retryButton;
    private LinearLayout tipsLayout;

    public RKLoadLayout(Context context)
    {
        super(context);
        init(context);
    }

    public RKLoadLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    /**
     * For the three error-type states, a null or empty msg is replaced by a default text and a
     * caller's text is kept. Every other state returns an empty string and discards msg, so
     * callers can treat an empty result as nothing to show.
     */
    private static String resolveMessage(LoadState state, String msg)
    {
        switch (state)
        {
            case UNCONNECT:
                if (msg == null || "".equals(msg))
                {
                    msg = "网络未连接,请检查";
                }
                break;
            case LOAD_FAIL:
                if (msg == null || "".equals(msg))
                {
                    msg = "雅蠛蝶,网络君萎了";
                }
                break;
            case NODATA:
                if (msg == null || "".equals(msg))
                {
                    msg = "暂无数据";
                }
                break;
            default:
                msg = "";
                break;
        }
        return msg;
    }

    /**
     * The tips panel and the spinner are added as centred children. The initial LOADING state then
     * shows only the spinner among the children present at that point.
     */
    private void init(Context context)
    {
        tipsLayout = (LinearLayout) View.inflate(context, R.layout.layout_rkloadlayout_tips, null);
        messageView = (TextView) tipsLayout.findViewById(R.id.text);
        retryButton = (Button) tipsLayout.findViewById(R.id.retry);
        retryButton.setOnClickListener(this);

        progressView = View.inflate(context, R.layout.layout_rkloadlayout_progress, null);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(tipsLayout, -1, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(progressView, -1, params);

        setState(LoadState.LOADING);
    }

    public final void showState(LoadState state, String msg, boolean tooltip)
    {
        // Once content has loaded successfully the remembered state is kept
        if (currentState != LoadState.SUCCESS) currentState = state;
        // Tooltip mode changes no visibility and only shows a toast. SUCCESS and LOADING produce
        // no toast, because resolveMessage returns an empty string for them.
        if (tooltip)
        {
            msg = resolveMessage(state, msg);
            if (!"".equals(msg)) Toast.makeText(this.getContext(), msg, Toast.LENGTH_LONG).show();
        } else
        {
            // Every child, caller content included, is hidden first, so each case below only turns
            // on what it needs. A state with no case leaves all children hidden.
            for (int a = 0; a < getChildCount(); a++)
            {
                View view = getChildAt(a);
                view.setVisibility(View.GONE);
            }

            messageView.setText(resolveMessage(state, msg));

            switch (state)
            {
                // SUCCESS shows all children and then hides the spinner and tips panel again,
                // which leaves just the caller's content.
                case SUCCESS:
                    for (int a = 0; a < getChildCount(); a++)
                    {
                        View view = getChildAt(a);
                        view.setVisibility(View.VISIBLE);
                    }
                    progressView.setVisibility(View.GONE);
                    tipsLayout.setVisibility(View.GONE);

                    break;

                // NODATA shows the message without retry, while UNCONNECT and LOAD_FAIL also show
                // the retry button.
                case NODATA:
                    tipsLayout.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.GONE);

                    break;

                case UNCONNECT:
                case LOAD_FAIL:
                    tipsLayout.setVisibility(View.VISIBLE);
                    retryButton.setVisibility(View.VISIBLE);

                    break;

                case LOADING:
                    progressView.setVisibility(View.VISIBLE);

                    break;

            }
        }
    }

    public final void showState(LoadState state, boolean tooltip)
    {
        showState(state, null, tooltip);
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.retry && listener != null)
        {
            listener.onRetry();
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state)
    {
        if (state instanceof Bundle)
        {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superSavedState"));

            // The ordinal is mapped back through LoadState.values(), so the enum's declaration
            // order must stay the same between save and restore.
            int stateIndex = bundle.getInt("state");
            LoadState savedState = LoadState.values()[stateIndex];
            showState(savedState, null, false);

        } else
        {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    public Parcelable onSaveInstanceState()
    {
        Parcelable superState = super.onSaveInstanceState();
        Bundle bundle = new Bundle();
        bundle.putParcelable("superSavedState", superState);

        bundle.putInt("state", this.currentState.ordinal());
        return bundle;
    }

    public void setListener(LoadListener listener)
    {
        this.listener = listener;
    }

    public void setState(LoadState state)
    {
        showState(state, null, false);
    }
}
