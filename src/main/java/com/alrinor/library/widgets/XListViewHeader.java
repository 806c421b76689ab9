/*
 * Builds the header from layout_xlistview_header. The inflated container's layout height is the
 * visible height that callers read and set. setState swaps the tip text and the progress
 * visibility, and setTime shows the text it is given.
 */
package com.alrinor.library.widgets;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrinor.library.R;

/**
 * Pull-to-refresh header row. Its fixed-height content sits at the bottom of a container whose
 * height is the pulled distance. States: 0 normal, 1 ready to refresh, 2 refreshing.
 */
public final class XListViewHeader extends LinearLayout
{
    /**
     * container's layout height is what getVisiableHeight and setVisiableHeight work on; content
     * is the fixed-height child inside it.
     */
    private LinearLayout container;
    private RelativeLayout content;
    private View progressBar;
    private TextView tipText;
    private TextView timeText;

    /**
     * Starts at 0, so a first setState(0) returns early and leaves the inflated views unchanged.
     */
    private int state = 0;

    public XListViewHeader(Context context)
    {
        super(context);

        container = (LinearLayout) View.inflate(context, R.layout.layout_xlistview_header, null);
        // Starts collapsed: the visible height is the container's height.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

        content = (RelativeLayout) container.findViewById(R.id.xlistview_header_content);
        progressBar = container.findViewById(R.id.pb_header_progress);
        tipText = (TextView) container.findViewById(R.id.tv_header_tip);
        timeText = (TextView) container.findViewById(R.id.tv_header_time);
    }

    /**
     * The content whose measured height is the refresh threshold.
     */
    public final RelativeLayout getContainer()
    {
        return content;
    }

    public final int getVisiableHeight()
    {
        // This is the height last set on the layout params, 0 from the constructor at first, not a
        // measured height.
        return container.getLayoutParams().height;
    }

    public final void setVisiableHeight(int height)
    {
        // A negative value such as -15 becomes 0, so the header collapses fully and never gets a
        // negative height.
        if (height < 0)
        {
            height = 0;
        }
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = height;
        // Setting the params again is what makes the view lay itself out with the new height.
        container.setLayoutParams(params);
    }

    public final void setState(int state)
    {
        // Repeated calls with the same state return here, so the texts and visibility are only
        // touched when the state really changes.
        if (this.state == state)
        {
            return;
        }

        // A value other than 0, 1 or 2 matches no case; the views stay as they are, but the value
        // is still stored below.
        switch (state)
        {
            case 0:
                // INVISIBLE rather than GONE keeps the progress bar's space, so the text does not
                // shift between states.
                progressBar.setVisibility(View.INVISIBLE);
                tipText.setText("下拉刷新");
                break;

            case 1:
                progressBar.setVisibility(View.INVISIBLE);
                tipText.setText("松开刷新数据");
                break;

            case 2:
                // The progress bar shows only in state 2.
                progressBar.setVisibility(View.VISIBLE);
                tipText.setText("正在刷新");
                break;
        }

        this.state = state;
    }

    public final void setTime(String time)
    {
        timeText.setText(time);
    }
}
