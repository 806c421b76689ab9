/*
 * Lets the user search articles by keyword, switching between a list of past keywords kept in the
 * SQLite table history and a load layout holding search results. The TextWatcher callbacks drive
 * it: beforeTextChanged saves the trimmed old text, and afterTextChanged compares it with the
 * trimmed new text, then either reloads history for empty text or starts a SearchTask, which later
 * fills loadLayout and resultAdapter. Opening a result records the current query in history;
 * tapping a history entry only puts it in the input, and the watcher then runs the search.
 */
package com.telrono.safeperiod.modules.msg.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.widgets.LoadListener;
import com.alrinor.library.widgets.RKLoadLayout;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.forum.widgets.searchview.SearchHistoryListView;
import com.telrono.safeperiod.modules.msg.adapters.NewsTitleAdapter;
import com.telrono.safeperiod.modules.msg.adapters.StringListAdapter;
import com.telrono.safeperiod.modules.msg.model.NewsItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class SearchViewActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
		AdapterView.OnItemClickListener, LoadListener {
	// 关键字历史
	private SearchHistoryListView historyListView;
	private StringListAdapter historyAdapter;
	// 搜索结果
	RKLoadLayout loadLayout;
	private ListView resultListView;
	/**
	 * resultAdapter and loadLayout are package-private because SearchTask writes to them in
	 * onPostExecute.
	 */
	NewsTitleAdapter resultAdapter;
	private LinearLayout searchContainer;

	private EditText searchInput;

	/**
	 * Trimmed text before the current edit, compared with query so that an edit changing only
	 * surrounding spaces starts no new search.
	 */
	private String lastQuery;
	/**
	 * Trimmed current input, unencoded; onRetry searches it again and a result tap saves it to
	 * history.
	 */
	private String query;

	/**
	 * Shows LOADING first, then starts a new task with the keyword URL-encoded as UTF-8, so "a b"
	 * is sent as "a+b".
	 */
	private void search(String keyword) {
		loadLayout.setState(LoadState.LOADING);
		try {
			String encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
			new SearchTask(this, encodedKeyword).execute();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the history list from every row's History_text in the order the query returns them,
	 * and shows the clear button only when at least one keyword exists. Each openDatabase is
	 * matched by a closeDatabase after the cursor is closed.
	 */
	private void loadHistory() {
		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ArrayList<String> keywords = new ArrayList<>();
		Cursor cursor = db.query("history", null, null, null, null, null,
				null);
		while (cursor.moveToNext()) {
			keywords.add(cursor.getString(cursor
					.getColumnIndex("History_text")));
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		historyAdapter.setItems(keywords);
		historyListView.setVisibility(View.VISIBLE);
		historyListView.setBottomButtonVisible(keywords.size() > 0);
	}

	@Override
	public final void onRetry() {
		// Re-sends the current query, which search encodes again.
		search(query);
	}

	@Override
	public final void onResult(RequestResult requestResult) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		query = s.toString().trim();
		// Only a change in trimmed text acts: typing a trailing space after "ab" leaves both
		// values "ab" and starts nothing.
		if (!lastQuery.equals(query)) {
			// Clearing the input brings back the history list; any text hides it and searches.
			if(StringUtils.isEmpty(query)) {
				historyListView.setVisibility(View.VISIBLE);
				loadLayout.setVisibility(View.GONE);
				loadHistory();
			} else {
				historyListView.setVisibility(View.GONE);
				loadLayout.setVisibility(View.VISIBLE);
				search(query);
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		// For each edit the watcher calls this before afterTextChanged, so lastQuery is already
		// set when it is compared.
		lastQuery = s.toString().trim();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.clearSearch:
			// Goes through the watcher: the text becomes empty, so the history list reappears.
			searchInput.setText("");
			break;
		case R.id.button_bottom:// 删除记录
			// Deletes every history row, then reloads so the list empties and the clear button
			// hides.
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			db.delete("history", null, null);
			DatabaseManager.getInstance().closeDatabase();
			loadHistory();
			break;
		case R.id.searchContainer:// 隐藏输入法
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);   
			imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		enableSwipeBack();
		
		// 输入框
		searchInput = (EditText) findViewById(R.id.searchEditText);
		searchInput.addTextChangedListener(this);
		findViewById(R.id.clearSearch).setOnClickListener(this);
		// 历史记录
		historyAdapter = new StringListAdapter(this);
		historyListView = (SearchHistoryListView) findViewById(R.id.searchHistoryListView);
		historyListView.setAdapter(historyAdapter);
		historyListView.getClearButton().setOnClickListener(this);
		historyListView.setOnItemClickListener(this);
		// 搜索结果
		searchContainer = (LinearLayout) findViewById(R.id.searchContainer);
		loadLayout = (RKLoadLayout) findViewById(R.id.loadLayout);
		// Hidden until the user types; afterTextChanged swaps it with the history list.
		loadLayout.setVisibility(View.GONE);
		loadLayout.setListener(this);
		loadLayout.setOnClickListener(this);
		searchContainer.setOnClickListener(this);
		resultAdapter = new NewsTitleAdapter(this);
		resultListView = (ListView) findViewById(R.id.resultListView);
		resultListView.setAdapter(resultAdapter);
		resultListView.setOnItemClickListener(this);
		// 尝试加载历史搜索记录
		searchInput.requestFocus();
		loadHistory();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
		// Both lists share this listener, so the tapped list is told apart by its view id.
		int id = parent.getId();
		if (id == R.id.searchHistoryListView) {
			// Setting the text fires the watcher, which runs the search for the tapped keyword.
			searchInput.setText((String) (parent.getAdapter().getItem(position)));
		} else if (id == R.id.resultListView) {
			// Saves the query that produced the results, not the article title; an exact-match
			// lookup skips duplicates.
			String text = query;
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			Cursor cursor = db.query("history", null, "History_text=?",
					new String[] { text }, null, null, null);
			boolean alreadyStored = cursor.getCount() > 0;
			cursor.close();
			DatabaseManager.getInstance().closeDatabase();
			if (!alreadyStored) {
				db = DatabaseManager.getInstance().openDatabase();
				ContentValues values = new ContentValues();
				values.put("History_text", text);
				db.insert("history", null, values);
				DatabaseManager.getInstance().closeDatabase();
			}
			// The item is the NewsItem built by SearchTask, passed whole as the news extra.
			NewsItem item = (NewsItem) parent.getAdapter().getItem(position);
			Intent intent = new Intent(this, MsgDetailActivity.class);
			intent.putExtra("news", item);
			startActivity(intent);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
