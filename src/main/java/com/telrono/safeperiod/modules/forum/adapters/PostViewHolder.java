/*
 * Caches one post row's views. getView fills only the fields its layout has, so the post-only
 * fields stay null on pinned rows, and divider and topLabel stay null on normal rows.
 */
package com.telrono.safeperiod.modules.forum.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

final class PostViewHolder {
	final PostAdapter adapter;
	TextView contentView;
	ImageView userIcon;
	ImageView imageIcon;
	View divider;
	TextView nicknameView;
	TextView timeView;
	TextView readCountView;
	TextView titleView;
	TextView hotView;
	TextView newView;
	TextView refinedView;
	TextView topLabel;
	
	PostViewHolder(PostAdapter adapter) {
		this.adapter = adapter;
	}
}
