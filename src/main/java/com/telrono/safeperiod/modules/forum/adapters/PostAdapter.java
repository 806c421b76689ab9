/*
 * Turns forum posts into rows of two layouts: pinned posts (isTop 1) use forum_item_top and the
 * others forum_item_post. setPosts replaces the adapter's copy and addPosts appends to it, and
 * both refresh the list. getItemViewType returns isTop, so a row is recycled only for a post of
 * the same kind, which keeps the layout-specific holder fields non-null for the branch getView
 * takes. The isHot, isNew, isRefined and hasImage flags show their badge only when equal to 1.
 */
package com.telrono.safeperiod.modules.forum.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrinor.library.imageloader.ImageLoader;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.modules.forum.entities.Post;

import java.util.ArrayList;

public final class PostAdapter extends BaseAdapter {
	private ArrayList<Post> posts;
	private Context context;
	
	public PostAdapter(Context context) {
		this.context = context;
		this.posts = new ArrayList<Post>();
	}

	/**
	 * Only 1 shows a badge; 0 or any other value hides it and frees its space.
	 */
	private static int visibilityOf(int number) {
		return number == 1 ? View.VISIBLE : View.GONE;
	}
	
	public final void setPosts(ArrayList<Post> posts) {
		this.posts.clear();
		this.posts.addAll(posts);
		notifyDataSetChanged();
	}
	
	public final void addPosts(ArrayList<Post> posts) {
		this.posts.addAll(posts);
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return posts.size();
	}

	@Override
	public final Object getItem(int position) {
		return posts.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}
	
	@Override
	public final int getItemViewType(int position) {
		// Must be 0 or 1, because getViewTypeCount declares two types and the list keys its
		// recycled views by this value.
		return posts.get(position).isTop;
	}
	
	@Override
	public final int getViewTypeCount() {
		return 2;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		PostViewHolder holder = null;
		
		if (convertView == null) {
			holder = new PostViewHolder(this);
			
			if (getItemViewType(position) == 1) {
				convertView = View.inflate(context, R.layout.forum_item_top, null);
				holder.topLabel = (TextView) convertView.findViewById(R.id.top_label);
				holder.divider = convertView.findViewById(R.id.divider);
			} else {
				convertView = View.inflate(context, R.layout.forum_item_post, null);
				holder.imageIcon = (ImageView) convertView.findViewById(R.id.image_icon);
				holder.contentView = (TextView) convertView.findViewById(R.id.content);
				holder.userIcon = (ImageView) convertView.findViewById(R.id.user_icon);
				holder.nicknameView = (TextView) convertView.findViewById(R.id.nick_name);
				holder.timeView = (TextView) convertView.findViewById(R.id.time_refined);
				holder.readCountView = (TextView) convertView.findViewById(R.id.visit_count);
			}
			// These four views are looked up in both layouts, so both layouts must contain them.
			holder.refinedView = (TextView)convertView.findViewById(R.id.refined_icon);
			holder.hotView = (TextView)convertView.findViewById(R.id.hot_icon);
			holder.newView = (TextView)convertView.findViewById(R.id.new_icon);
			holder.titleView = (TextView) convertView.findViewById(R.id.post_title);
			convertView.setTag(holder);
		} else holder = (PostViewHolder) convertView.getTag();
		
		Post post = posts.get(position);
		holder.hotView.setVisibility(visibilityOf(post.isHot));
		holder.newView.setVisibility(visibilityOf(post.isNew));
		holder.refinedView.setVisibility(visibilityOf(post.isRefined));
		holder.titleView.setText(post.title);
		
		// A pinned row shows its divider only when the next post is pinned too. With posts [top,
		// top, normal], row 0 shows it and row 1 hides it; a pinned last row also hides it.
		if (post.isTop == 1) {
			if (posts.size() > position + 1) {
				if (posts.get(position + 1).isTop == 1) {
					holder.divider.setVisibility(View.VISIBLE);
				} else {
					holder.divider.setVisibility(View.GONE);
				}
			} else {
				holder.divider.setVisibility(View.GONE);
			}
		} else {
			holder.contentView.setText(post.content);
			ImageLoader.getInstance().displayImageWithDefault(post.userIcon, holder.userIcon, R.drawable.user);
			holder.nicknameView.setText(post.nickname);
			holder.timeView.setText(post.publishTime);
			holder.readCountView.setText(post.readedNum);
			//设置图标标签
			holder.imageIcon.setVisibility(visibilityOf(post.hasImage));
		}
		
		return convertView;
	}
}
