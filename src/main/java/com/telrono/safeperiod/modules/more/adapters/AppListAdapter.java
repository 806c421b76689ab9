/*
 * Backs the healthy-tools list. It keeps its own list of AppInfo references, replaced in full by
 * setApps, and binds each row's icon, name, description and install widget from them. Rows are
 * recycled through a ViewHolder stored in the view's tag, so child lookups happen only when a row
 * is inflated.
 */
package com.telrono.safeperiod.modules.more.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrinor.library.imageloader.ImageLoader;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.more.model.AppInfo;
import com.telrono.safeperiod.modules.more.widgets.InstallTextView;

import java.util.ArrayList;

public final class AppListAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<AppInfo> apps;

	public AppListAdapter(Context context) {
		this.context = context;
		// Starts empty, so getCount returns 0 until setApps is called.
		this.apps = new ArrayList<AppInfo>();
	}

	public final void setApps(ArrayList<AppInfo> apps) {
		// Copies references, not objects: later edits to an AppInfo show on the next refresh, but
		// adding or removing items in the caller's list needs another setApps.
		this.apps.clear();
		this.apps.addAll(apps);
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		return apps.size();
	}

	@Override
	public final Object getItem(int position) {
		return apps.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position serves as the id, so ids are not stable across setApps calls.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_app_list, null);
			holder = new ViewHolder(this);
			holder.icon = (ImageView) convertView.findViewById(R.id.app_list_item_icon);
			holder.nameView = (TextView) convertView.findViewById(R.id.app_list_item_name);
			holder.contentView = (TextView) convertView.findViewById(R.id.app_list_item_content);
			holder.installView = (InstallTextView) convertView.findViewById(R.id.app_list_item_install);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		AppInfo info = apps.get(position);
		// The launcher icon is used when the image URL cannot be shown.
		ImageLoader.getInstance().displayImageWithDefault(info.imgUrl, holder.icon, R.drawable.ic_launcher);
		holder.nameView.setText(info.name);
		holder.contentView.setText(info.content);
		// Progress is set on every bind whatever the state, so a recycled row never keeps another
		// app's value.
		holder.installView.setState(info.state);
		holder.installView.setProgress(info.progress);
		return convertView;
	}

}
