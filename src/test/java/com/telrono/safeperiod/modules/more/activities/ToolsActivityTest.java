/*
 * Checks that the buttons of ToolsActivity start an ACTION_VIEW intent whose data is a URL taken
 * from the moretools table. Six rows are inserted in order, and the assertions pair buttons with
 * rows by position: the first, the fourth and the sixth. With an empty table, a default address is
 * opened instead.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.ContentValues;
import android.content.Intent;

import com.telrono.safeperiod.R;
import com.telrono.safeperiod.TestSupport;
import com.telrono.safeperiod.database.DatabaseManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Job 20: each of the six buttons opens its row of moretools. */
@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

	@Before
	public void setUp() throws Exception {
		// A fresh database for each test, so the empty-table case really sees no rows.
		TestSupport.forgetDatabase();
	}

	private static String opened(int button) {
		ToolsActivity a = Robolectric.buildActivity(ToolsActivity.class).setup().get();
		a.findViewById(button).performClick();
		// Each call builds a new activity, so its next started intent is the one produced by this
		// click.
		Intent view = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		return view.getDataString();
	}

	@Test
	public void eachButtonOpensItsOwnRow() {
		for (int i = 1; i <= 6; i++) {
			ContentValues cv = new ContentValues();
			// Row i holds tool i .html, so the opened URL names the row that was read: tool4 means
			// the fourth row.
			cv.put("tools_text", "http://127.0.0.1:18080/files/tool" + i + ".html");
			DatabaseManager.getInstance().openDatabase().insert("moretools", null, cv);
			DatabaseManager.getInstance().closeDatabase();
		}
		assertEquals("http://127.0.0.1:18080/files/tool1.html", opened(R.id.tool_meijiawang));
		assertEquals("http://127.0.0.1:18080/files/tool4.html", opened(R.id.tool_count_days));
		assertEquals("http://127.0.0.1:18080/files/tool6.html", opened(R.id.tool_hospital));
	}

	@Test
	public void anEmptyTableOpensTheDefaultAddress() {
		// Nothing is inserted in this test, so the button falls back to a default URL.
		assertEquals("http://www.tools.example", opened(R.id.tool_disease));
	}
}
