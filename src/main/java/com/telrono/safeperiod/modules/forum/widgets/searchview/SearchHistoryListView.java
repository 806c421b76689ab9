/*
 * Shows a list whose footer row holds a clear button that starts hidden. Callers toggle the button
 * with setBottomButtonVisible or reach it through getClearButton. Tapping the button hides it
 * again, but only after a listener has been stored with setOnBottomClickListerner. Each of the
 * three constructors runs the same footer setup.
 */
package com.telrono.safeperiod.modules.forum.widgets.searchview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.telrono.safeperiod.R;

/**
 * 搜索历史记录ListView
 */
public class SearchHistoryListView extends ListView implements View.OnClickListener {

    private OnBottomClickListener bottomClickListener;
    private Button clearButton;

    public SearchHistoryListView(Context context) {
        super(context);
        initView(context);
    }

    public SearchHistoryListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SearchHistoryListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * The footer is inflated with a null parent and added with addFooterView, so it scrolls with
     * the list's last row.
     */
    private void initView(Context context) {
        View footerView = View.inflate(context, R.layout.cell_footer_history, null);
        clearButton = (Button) footerView.findViewById(R.id.button_bottom);
        clearButton.setVisibility(View.GONE);

        clearButton.setOnClickListener(this);
        this.addFooterView(footerView);
    }

    public Button getClearButton() {
        return clearButton;
    }

    @Override
    public void onClick(View v) {
        // If no listener has been set, a tap leaves the button visible.
        if (bottomClickListener != null) {
            clearButton.setVisibility(View.GONE);
        }
    }

    public void setBottomButtonVisible(boolean visible) {
        if (visible) {
            clearButton.setVisibility(View.VISIBLE);
        } else {
            clearButton.setVisibility(View.GONE);
        }
    }
    
    /**
     * 设置底部Button点击事件
     */
    public void setOnBottomClickListerner(OnBottomClickListener listener) {
        bottomClickListener = listener;
    }

}
