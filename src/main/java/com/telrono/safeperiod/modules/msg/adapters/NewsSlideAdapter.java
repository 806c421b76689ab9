/*
 * Adapter for a swipeable news list that keeps its own copy of the NewsItem rows and builds one of
 * two row layouts per item. createItemView inflates the layout chosen by getItemViewType and
 * stores a ViewHolder as the view's tag, and bindView fills that holder from the item. removeItem
 * tells the registered listener before it drops the row.
 */
package com.telrono.safeperiod.modules.msg.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrinor.library.util.StringUtils;
import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.widgets.slidelistview.SlideBaseAdapter;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.util.ArrayList;

/**
 * 新闻列表适配器
 */
public final class NewsSlideAdapter extends SlideBaseAdapter {

    /**
     * 新闻实体结合
     */
    private ArrayList<NewsItem> items = new ArrayList<NewsItem>();

    /**
     * 条目移除监听器
     */
    private ItemRemovedListener listener;

    public NewsSlideAdapter(Context context) {
        super(context);
    }

    @Override
    public final View createItemView(LayoutInflater inflater, int position) {
        ViewHolder holder = new ViewHolder(this);
        View view;
        // Type 0 rows have an icon view. The type 1 layout has none, so holder.icon stays null
        // there.
        if (getItemViewType(position) == 0) {
            view = inflater.inflate(2130903076, null);
            holder.icon = (ImageView) view.findViewById(R.id.news_icon);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.summary = (TextView) view.findViewById(R.id.summary);
            holder.readCount = (TextView) view.findViewById(R.id.read_count);
        } else {
            view = inflater.inflate(2130903078, null);
            holder.title = (TextView) view.findViewById(R.id.title);
            holder.summary = (TextView) view.findViewById(R.id.summary);
            holder.readCount = (TextView) view.findViewById(R.id.read_count);
        }
        view.setTag(holder);
        return view;
    }

    @Override
    public final void removeItem(final int position) {
        // The listener runs before the removal, so the item is still at that position when it is
        // called.
        if (this.listener != null) {
            listener.onItemRemoved(position);
        }
        items.remove(position);
        this.notifyDataSetChanged();
    }

    public final void setListener(ItemRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void bindView(Object object, int position) {
        NewsItem item = items.get(position);
        ViewHolder holder = (ViewHolder) object;
        holder.title.setText(item.title);
        // The summary is filled only for news items, so plain items keep the layout's own text.
        if (item.isNews) {
            holder.summary.setText(item.summary);
        }
        holder.readCount.setText(item.readNum + "阅读");
        // The icon view is null on icon-less rows, which is why the image load is guarded.
        if (holder.icon != null) {
            ImageLoader.getInstance().displayImageWithDefault(item.iconUrl, holder.icon, 2130837531);
        }
    }

    /**
     * Appends to the current rows, while setItems replaces them.
     */
    public final void addItems(
            ArrayList<NewsItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public final void setItems(ArrayList<NewsItem> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final int getItemViewType(int position) {
        NewsItem item = items.get(position);
        // Non-news items always use type 0, and news items use type 1 only when iconUrl is empty.
        // For example, a news item with no icon URL gets the icon-less layout.
        return !item.isNews ? 0 : (StringUtils.isEmpty(item.iconUrl) ? 1 : 0);
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }
}
