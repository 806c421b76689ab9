/*
 * Shows replies as ReplyItemView rows. Index 0 sits outside the ten-per-page count, and its row
 * hides the delete button. prepareReplies either signals a full reload or trims the last page and
 * appends the newly loaded one. getView writes each row's list position into its Reply.
 */
package com.telrono.safeperiod.modules.forum.adapters;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.telrono.safeperiod.modules.forum.entities.Reply;
import com.telrono.safeperiod.modules.forum.widgets.reply.ReplyItemView;

import java.util.ArrayList;

public final class ReplyAdapter extends BaseAdapter {
	private ArrayList<Reply> replies;
	private Context context;
	private Handler handler;

	public ReplyAdapter(Context context) {
		this.context = context;
		this.replies = new ArrayList<Reply>();
	}
	
	/**
	 * Call before rows are created: getView passes this handler only to new ReplyItemViews, so
	 * recycled rows keep the one they got.
	 */
	public final void setHandler(Handler handler) {
		this.handler = handler;
	}
	
	/**
	 * Returns true for page 0 or orientation 3, leaving the reload to the caller. Otherwise it
	 * removes the last page, full or partial, appends the new replies itself and returns false.
	 * Example: size 26 gives replyCount 25 and freshCount 5, so indices 25 down to 21 go and 21
	 * entries remain before the append.
	 */
	private boolean prepareReplies(ArrayList<Reply> replies, int loadOrientation, int replyPage) {
		if (replyPage == 0 || loadOrientation == 3) {
			//重新加载
			return true;
		} else {
			//移除最后一页的回复，再追加新加载的回复
			int replyCount = this.replies.size() - 1;
			int freshCount = replyCount % 10 == 0 ? 10 : replyCount % 10;
			// The first page holds position 0 too: for replyCount 5 this gives 6, so indices 5 down
			// to 0 are removed, and for replyCount 10 it gives 11.
			if (replyCount <= 10)
				freshCount = replyCount + 1;
			
			for (int i = replyCount; i > replyCount - freshCount; i--) {
				this.replies.remove(i);
			}
			this.replies.addAll(replies);
			return false;
		}
	}
	
	/**
	 * On a reload the list is replaced; otherwise prepareReplies has already trimmed and appended.
	 */
	public final void setReplies(ArrayList<Reply> replies, int loadOrientation, int replyPage) {
		if (prepareReplies(replies, loadOrientation, replyPage)) {
			this.replies.clear();
			this.replies.addAll(replies);
		}
		notifyDataSetChanged();
	}
	
	/**
	 * True when the replies after index 0 fill whole pages: size 21 gives 20, a full page, while
	 * size 1 gives 0 and returns false.
	 */
	public final boolean isPageFull() {
		int replyCount = this.replies.size() - 1;
		return replyCount > 0 && replyCount % 10 == 0;
	}
	
	/**
	 * On a reload condition the new replies are appended without clearing; otherwise
	 * prepareReplies has already trimmed and appended.
	 */
	public final void addReplies(ArrayList<Reply> replies, int loadOrientation, int replyPage) {
		if (prepareReplies(replies, loadOrientation, replyPage)) {
			this.replies.addAll(replies);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public final int getCount() {
		return replies.size();
	}

	@Override
	public final Object getItem(int position) {
		return replies.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ReplyItemView itemView = null;
		
		if (convertView == null) {
			itemView = new ReplyItemView(context);
			itemView.setHandler(handler);
			convertView = itemView;
			convertView.setTag(itemView);
		} else itemView = (ReplyItemView) convertView.getTag();
		
		//记录回复在列表中的位置
		Reply reply = replies.get(position);
		reply.position = position;
		itemView.setDatas(reply);
		itemView.replyButton.setVisibility(View.GONE);
		// INVISIBLE hides the delete button on row 0 but keeps its space, while every other row
		// shows it.
		if (position == 0) {
			itemView.deleteButton.setVisibility(View.INVISIBLE);
		} else {
			itemView.deleteButton.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
}
