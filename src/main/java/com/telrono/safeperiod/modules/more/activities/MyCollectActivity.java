/*
 * Shows the user's saved collection as a swipeable list read from the local Tcollect table.
 * onCreate registers a local broadcast receiver for the search-broadcast action and wires the list
 * to a NewsSlideAdapter, with this activity as both click and removal listener. Every onStart
 * re-reads the whole table into the adapter, so the list is rebuilt each time the screen becomes
 * visible. Tapping an entry opens MsgDetailActivity with that item. Swiping an entry away deletes
 * its stored record by mid. The receiver registered in onCreate is unregistered in onDestroy.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;

import com.alrinor.library.http.RequestResult;
import com.alrinor.library.widgets.slidelistview.RKTableView;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.database.CollectDao;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.msg.activities.MsgDetailActivity;
import com.telrono.safeperiod.modules.msg.adapters.ItemRemovedListener;
import com.telrono.safeperiod.modules.msg.adapters.NewsSlideAdapter;
import com.telrono.safeperiod.modules.msg.model.NewsItem;
import com.telrono.safeperiod.modules.msg.model.PlainNewsItem;

import java.util.ArrayList;

public class MyCollectActivity extends BaseActivity implements OnClickListener, 
	OnItemClickListener, ItemRemovedListener {
	private RKTableView listView;
	private CollectRefreshReceiver refreshReceiver;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collect);
		enableSwipeBack();
		//注册广播
		LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.SEARCH_BROADCAST");
		refreshReceiver = new CollectRefreshReceiver(this);
		// The receiver lives as long as the activity and must be paired with the unregister call
		// in onDestroy.
		broadcastManager.registerReceiver(refreshReceiver, intentFilter);
		
		Button btnBack = (Button) findViewById(R.id.buttonLeft);
		btnBack.setText("我的收藏");
		btnBack.setOnClickListener(this);
		//列表
		listView = (RKTableView) findViewById(R.id.tableView);
		listView.setOnItemClickListener(this);
		adapter = new NewsSlideAdapter(this);
		// Registering this activity as listener is what routes swipe removals to onItemRemoved.
		adapter.setListener(this);
		listView.setAdapter(adapter);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Loading here rather than in onCreate means changes made elsewhere, such as in the detail
		// screen, appear when the user returns.
		loadCollects();
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.buttonLeft:
			finish();
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Adapter adapter = parent.getAdapter();
		// The row object is taken from the list's own adapter by position; the cast requires every
		// row to be a NewsItem, which loadCollects guarantees.
		NewsItem item = (NewsItem) adapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, MsgDetailActivity.class);
		// putExtra with an object only compiles if NewsItem is Serializable or Parcelable.
		intent.putExtra("news", item);
		startActivity(intent);
	}

	/**
	 * Left empty because this screen sends no network requests.
	 */
	@Override
	public final void onResult(RequestResult result) {
	}
	
	/**
	 * Reads every row and column of Tcollect in the order the database returns them, and builds
	 * one item per row.
	 */
	final void loadCollects() {
		DatabaseManager dbm = DatabaseManager.getInstance();
		// The database opened here is closed again at the end of the method, after the cursor.
		SQLiteDatabase db = dbm.openDatabase();
		Cursor cursor = db.query("Tcollect", null, null, null, null, null, null);
		ArrayList<NewsItem> data = new ArrayList<NewsItem>();
		while (cursor.moveToNext()) {
			NewsItem newsItem;
			// Only a stored value of exactly 1 yields a NewsItem; 0 or any other number yields a
			// PlainNewsItem, and the flag is copied onto the item.
			boolean isNews = cursor.getInt(cursor.getColumnIndex("isnews")) == 1;
			if (isNews) {
				newsItem = new NewsItem();
			}
			else {
				newsItem = new PlainNewsItem();
			}
			newsItem.mid = cursor.getString(cursor.getColumnIndex("mid"));
			newsItem.cid = cursor.getString(cursor.getColumnIndex("cid"));
			newsItem.title = cursor.getString(cursor.getColumnIndex("title"));
			newsItem.iconUrl = cursor.getString(cursor.getColumnIndex("iconurl"));
			newsItem.shareUrl = cursor.getString(cursor.getColumnIndex("shareurl"));
			newsItem.commentNum = cursor.getInt(cursor.getColumnIndex("commentnum"));
			newsItem.readNum = cursor.getInt(cursor.getColumnIndex("readnum"));
			newsItem.summary = cursor.getString(cursor.getColumnIndex("summary"));
			newsItem.body = cursor.getString(cursor.getColumnIndex("body"));
			newsItem.origin = cursor.getString(cursor.getColumnIndex("origin"));
			// The column is named publictime, but it fills publishTime.
			newsItem.publishTime = cursor.getString(cursor.getColumnIndex("publictime"));
			newsItem.isNews = isNews;
			data.add(newsItem);
		}
		cursor.close();
		dbm.closeDatabase();
		// With no rows the list view is hidden, and the adapter is not given the empty list.
		if (data.size() == 0) {
			listView.setVisibility(View.GONE);
		}
		else {
			listView.setVisibility(View.VISIBLE);
			adapter.setItems(data);
		}
	}

	@Override
	public final void onItemRemoved(int index) {
		// The item is looked up by its adapter index only to get its mid, which is the key
		// CollectDao deletes by.
		NewsItem item = (NewsItem) adapter.getItem(index);
		CollectDao.removeCollect(item.mid);
	}
	
	/**
	 * Shared by onCreate, loadCollects and onItemRemoved.
	 */
	NewsSlideAdapter adapter;

}
