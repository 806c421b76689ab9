/*
 * Shows a page of tool buttons, each opening a web link in an external viewer. onCreate loads the
 * links from the moretools table into toolUrls. onClick then maps a button to a row index and
 * starts ACTION_VIEW with that row's link.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alrinor.library.http.RequestResult;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.database.DatabaseManager;

import java.util.ArrayList;

/**
 * 常用工具
 */
public class ToolsActivity extends BaseActivity implements
		View.OnClickListener {

	private String pageTitle;

	ArrayList<String> toolUrls = new ArrayList<String>();

	@Override
	public final void onResult(RequestResult result) {
	}

	@Override
	public void onClick(View v) {
		// Starts at 0, so a click from a view not listed below opens the first row's link.
		int index = 0;
		switch (v.getId()) {
		case R.id.tool_meijiawang:
			index = 0;
			break;
		case R.id.tool_preg90:
			index = 1;
			break;
		case R.id.tool_time_logs:
			index = 2;
			break;
		case R.id.tool_count_days:
			index = 3;
			break;
		case R.id.tool_disease:
			index = 4;
			break;
		case R.id.tool_hospital:
			index = 5;
			break;
		case R.id.return_btn_tool:
			finish();
			return;
		}

		Uri u;
		if (toolUrls.size() != 0) {
			u = Uri.parse(toolUrls.get(index));
		} else {
			u = Uri.parse("http://www.tools.example");
		}
		startActivity(new Intent(Intent.ACTION_VIEW, u));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_tools);
		enableSwipeBack();

		SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
		ArrayList<String> items = new ArrayList<String>();

		// Rows are read in query order, so row n is the link for the button of index n in onClick
		// (tool_meijiawang first, tool_hospital last).
		Cursor c = db.query("moretools", null, null, null, null, null, null);
		while (c.moveToNext()) {
			items.add(c.getString(c.getColumnIndex("tools_text")));
		}
		c.close();
		// Runs only after the cursor is closed, pairing with the openDatabase call above.
		DatabaseManager.getInstance().closeDatabase();
		toolUrls = items;

		// The caller supplies the page title in the "mypost_title" extra; without it the title
		// shows empty.
		pageTitle = this.getIntent().getStringExtra("mypost_title");

		findViewById(R.id.tool_meijiawang).setOnClickListener(this);
		findViewById(R.id.tool_preg90).setOnClickListener(this);
		findViewById(R.id.tool_time_logs).setOnClickListener(this);
		findViewById(R.id.tool_count_days).setOnClickListener(this);
		findViewById(R.id.tool_disease).setOnClickListener(this);
		findViewById(R.id.tool_hospital).setOnClickListener(this);

		TextView btnleft = (TextView) findViewById(R.id.return_btn_tool);
		btnleft.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		ImageButton btnright = (ImageButton) findViewById(R.id.new_btn_tool);

		title.setText(pageTitle);
		btnleft.setText("返回");
		btnleft.setVisibility(View.VISIBLE);
		btnright.setVisibility(View.GONE);
	}
}
