/*
 * List adapter that shows NewsItem titles and gives the row at a fixed selected index its own
 * background.
 */
package com.telrono.safeperiod.modules.msg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.util.ArrayList;

public final class TitleListAdapter extends BaseAdapter {

    /**
     * 上下文
     */
    private final Context context;

    /**
     * 新闻实体集合
     */
    private final ArrayList<NewsItem> items;

    /**
     * 选中的索引
     */
    private final int selectedIndex;

    public TitleListAdapter(Context context, ArrayList<NewsItem> items, int selectedIndex) {
        this.context = context;
        // The caller's list is kept by reference, not copied, so its later changes are seen
        // whenever the list next asks for rows.
        this.items = items;
        this.selectedIndex = selectedIndex;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not reused, so only the selected
        // row ever gets the highlight background.
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                2130903084, null);
        TextView titleTextView = (TextView) view.findViewById(2131165369);
        titleTextView.setText(items.get(position).title);
        // The selected index is fixed at construction, so changing the selection needs a new
        // adapter.
        if (position == selectedIndex) {
            titleTextView.setBackgroundResource(2130837731);
        }
        return view;
    }
}
