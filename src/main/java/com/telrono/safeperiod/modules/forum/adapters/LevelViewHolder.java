/*
 * Caches the three text views of one level row so getView skips repeated lookups.
 */
package com.telrono.safeperiod.modules.forum.adapters;

import android.widget.TextView;

final class LevelViewHolder {
	final LevelAdapter adapter;
	TextView levelView;
	TextView titleView;
	TextView pointView;
	
	LevelViewHolder(LevelAdapter adapter) {
		this.adapter = adapter;
	}
}
