/*
 * List adapter that shows the title of each NewsItem in a single-text row layout.
 */
package com.telrono.safeperiod.modules.msg.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.util.ArrayList;

public final class NewsTitleAdapter extends BaseAdapter {

	/**
	 * 上下文
	 */
	private Context context;

	/**
	 * 集合
	 */
	private ArrayList<NewsItem> items = new ArrayList<NewsItem>();

	public NewsTitleAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Copies the entries, so the caller's list can change without affecting the adapter until
	 * setItems is called again.
	 */
	public final void setItems(ArrayList<NewsItem> items) {
		this.items.clear();
		this.items.addAll(items);
		this.notifyDataSetChanged();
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
	public final View getView(int position, View view, ViewGroup viewGroup) {
		TextView textView;
		// A new row is inflated only when no view is offered for reuse. Its TextView is kept as
		// the tag so reused rows skip the lookup.
		if (view == null) {
			view = View.inflate(this.context, 2130903071, null);
			textView = (TextView) view.findViewById(R.id.content_text);
			view.setTag(textView);
		} else {
			textView = (TextView) view.getTag();
		}
		textView.setText(items.get(position).title);
		return view;
	}
}
