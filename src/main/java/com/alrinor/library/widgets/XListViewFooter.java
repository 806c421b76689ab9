/*
 * Footer view for RKXListView: an inflated content row whose height can collapse to zero and whose
 * bottom margin grows while the user pulls up. Its progress bar and tip text follow one of three
 * states.
 */
package com.alrinor.library.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrinor.library.R;

public final class XListViewFooter extends LinearLayout
{
    /**
     * The list uses normal while idle or below the threshold, ready once the footer is pulled past
     * it, and loading while onLoadMore is pending.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private RelativeLayout contentLayout;
    private View progressBar;
    private TextView tipText;

    private int state = STATE_NORMAL;

    public XListViewFooter(Context context)
    {
        super(context);

        contentLayout = (RelativeLayout) View.inflate(context, R.layout.layout_xlistview_footer, null);
        addView(contentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        progressBar = contentLayout.findViewById(R.id.pb_footer_progress);
        // Hidden at the start to match the initial STATE_NORMAL, since setState skips a state it
        // already holds.
        progressBar.setVisibility(View.INVISIBLE);

        tipText = (TextView) contentLayout.findViewById(R.id.tv_footer_tip);
    }

    /**
     * Height 0 hides the content while the footer stays in the list; expand restores WRAP_CONTENT.
     */
    public final void collapse()
    {
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = 0;
        contentLayout.setLayoutParams(params);
    }

    public final void expand()
    {
        LinearLayout.LayoutParams params;
        params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
        params.height = LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(params);
    }

    public final int getBottomMargin()
    {
        LinearLayout.LayoutParams lp = (LayoutParams) contentLayout.getLayoutParams();
        return lp.bottomMargin;
    }

    public final void setBottomMargin(int bottomMargin)
    {
        // Negative values are ignored and leave the margin as it was, so a drag that would take it
        // below 0 has no effect rather than being clamped.
        if (bottomMargin >= 0)
        {
            LinearLayout.LayoutParams params;
            params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            params.bottomMargin = bottomMargin;
            contentLayout.setLayoutParams(params);
        }
    }

    public final void setState(int state)
    {
        // Repeating the current state returns early, so the text is not reset on every move event.
        if (this.state == state)
        {
            return;
        }

        switch (state)
        {
            case STATE_NORMAL:
                progressBar.setVisibility(View.INVISIBLE);
                tipText.setText("点击或上拉加载更多");
                break;

            case STATE_READY:
                progressBar.setVisibility(View.INVISIBLE);
                tipText.setText("松开载入更多");
                break;

            case STATE_LOADING:
                progressBar.setVisibility(View.VISIBLE);
                tipText.setText("正在加载");
                break;

        }

        this.state = state;
    }
}
