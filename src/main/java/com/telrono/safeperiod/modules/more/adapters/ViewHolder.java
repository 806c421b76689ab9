/*
 * Caches one list row's child views so AppListAdapter.getView can rebind a recycled row without
 * looking them up again.
 */
package com.telrono.safeperiod.modules.more.adapters;

import android.widget.ImageView;
import android.widget.TextView;

import com.telrono.safeperiod.modules.more.widgets.InstallTextView;

final class ViewHolder {
	ImageView icon;
	TextView nameView;
	TextView contentView;
	InstallTextView installView;
	final AppListAdapter adapter;

	ViewHolder(AppListAdapter adapter) {
		this.adapter = adapter;
	}
}
