/*
 * Drives the search screen by typing into its box, then reads the result list, the history list
 * and the load layout's message. Results come back from the API stub out of step with the test, so
 * the tests wait on the adapter count. The history is kept in the history table, which setUp and
 * tearDown wipe. One test hands a SearchTask a null answer by hand, to show the failure message
 * and the retry button.
 */
package com.telrono.safeperiod.modules.msg.activities;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.msg.model.NewsItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 10: search as you type, open a result into the history, clear the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchViewActivityTest {

	/**
	 * Set by start(); the history test writes its row first, so the screen finds it when created.
	 */
	private SearchViewActivity activity;

	@Before
	public void setUp() throws Exception {
		apistub.ApiServer.ensureStarted();
		TestSupport.forgetDatabase();
	}

	@After
	public void tearDown() throws Exception {
		TestSupport.forgetDatabase();
	}

	private void start() {
		activity = Robolectric.buildActivity(SearchViewActivity.class).setup().get();
	}

	private ListView results() {
		return (ListView) activity.findViewById(R.id.resultListView);
	}

	private ListView history() {
		return (ListView) activity.findViewById(R.id.searchHistoryListView);
	}

	/**
	 * Setting the text alone starts a search or goes back to the history; there is no submit step.
	 */
	private void type(String text) {
		((EditText) activity.findViewById(R.id.searchEditText)).setText(text);
	}

	@Test
	public void aSearchListsMatchesAndAPickLandsInTheHistory() {
		start();
		type("运动");
		// The keyword 运动 must give three matches, with 经期能否运动 first.
		TestSupport.waitFor(() -> results().getAdapter().getCount() == 3);
		assertEquals("经期能否运动", ((NewsItem) results().getAdapter().getItem(0)).title);

		// A click on position 0 must open the article screen with that item as the "news" extra,
		// and save the keyword.
		results().performItemClick(null, 0, 0);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MsgDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("经期能否运动", ((NewsItem) next.getSerializableExtra("news")).title);
		// Reads the table directly: opening a result must have stored the keyword as the only
		// history row.
		assertEquals("[运动]", historyRows());

		// Emptying the box goes back to the history, which now holds the keyword.
		type("");
		// An empty box must hide the load layout and show the history list again.
		assertEquals(View.GONE, activity.findViewById(R.id.loadLayout).getVisibility());
		assertEquals(View.VISIBLE, history().getVisibility());
		assertEquals("运动", history().getAdapter().getItem(0));
	}

	@Test
	public void aSearchWithoutMatchesSaysSo() {
		start();
		type("没有这样的文章");
		TextView message = (TextView) activity.findViewById(R.id.loadLayout).findViewById(R.id.text);
		TestSupport.waitFor(() -> "暂无数据".equals(message.getText().toString()) && message.isShown());
		assertEquals(0, results().getAdapter().getCount());
	}

	@Test
	public void aFailedSearchSaysSoWithARetry() {
		start();
		type("经期");
		// The answer of a search whose request failed, before the real one comes back.
		new SearchTask(activity, "经期").onPostExecute(null);
		TextView message = (TextView) activity.findViewById(R.id.loadLayout).findViewById(R.id.text);
		// Checked right away, before the real search for 经期 returns and could replace the message.
		assertEquals("雅蠛蝶,网络君萎了", message.getText().toString());
		assertTrue(message.isShown());
		assertTrue(activity.findViewById(R.id.loadLayout).findViewById(R.id.retry).isShown());
	}

	@Test
	public void theClearButtonEmptiesTheHistory() {
		ContentValues values = new ContentValues();
		values.put("History_text", "经期");
		// Written before start(), so the clear button is visible as soon as the screen opens.
		DatabaseManager.getInstance().openDatabase().insert("history", null, values);
		DatabaseManager.getInstance().closeDatabase();
		start();
		View clear = activity.findViewById(R.id.button_bottom);
		assertEquals(View.VISIBLE, clear.getVisibility());
		clear.performClick();
		assertEquals("[]", historyRows());
		// Once the history is empty, the clear button hides itself.
		assertEquals(View.GONE, clear.getVisibility());
	}

	private static String historyRows() {
		Cursor c = DatabaseManager.getInstance().openDatabase().rawQuery("SELECT History_text FROM history", null);
		StringBuilder sb = new StringBuilder("[");
		while (c.moveToNext()) {
			// Puts a comma before every row except the first: rows a and b give "[a,b]", and no
			// rows give "[]".
			sb.append(sb.length() > 1 ? "," : "").append(c.getString(0));
		}
		c.close();
		DatabaseManager.getInstance().closeDatabase();
		return sb.append("]").toString();
	}
}
