/*
 * Turns a list of Level entries into rows of forum_level_item showing each entry's level, point
 * and title fields. setLevels copies the given list into the adapter's own list and refreshes, so
 * later changes to the caller's list don't reach the rows until setLevels runs again. Rows are
 * recycled through a LevelViewHolder stored as the view tag.
 */
package com.telrono.safeperiod.modules.forum.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.forum.entities.Level;

import java.util.ArrayList;

public final class LevelAdapter extends BaseAdapter {
	/**
	 * The adapter's own copy; it starts empty, so getCount is 0 before the first setLevels.
	 */
	private ArrayList<Level> levels;
	private Context context;
	
	public LevelAdapter(Context context) {
		this.context = context;
		this.levels = new ArrayList<Level>();
	}

	public final void setLevels(ArrayList<Level> levels) {
		this.levels.clear();
		this.levels.addAll(levels);
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return levels.size();
	}

	@Override
	public final Object getItem(int position) {
		return levels.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		LevelViewHolder holder;
		
		// A new row is inflated once and its three text views are cached in the tag; recycled rows
		// reuse that holder.
		if (convertView == null) {
			holder = new LevelViewHolder(this);
			convertView = View.inflate(context, R.layout.forum_level_item, null);
			holder.levelView = (TextView) convertView.findViewById(R.id.levelName);
			holder.titleView = (TextView) convertView.findViewById(R.id.levelTitle);
			holder.pointView = (TextView) convertView.findViewById(R.id.levelPoint);
			convertView.setTag(holder);
		} else holder = (LevelViewHolder) convertView.getTag();
		
		Level level = levels.get(position);
		
		holder.levelView.setText(level.level);
		holder.pointView.setText(level.point);
		holder.titleView.setText(level.title);
		
		return convertView;
	}
}
