/*
 * Base for screens that report themselves to the application object in onCreate, and report their
 * removal in finish before the platform's finish runs.
 */
package com.telrono.safeperiod;

import android.app.Activity;
import android.os.Bundle;

import com.telrono.safeperiod.app.RKApplication;

public class BaseActivity extends Activity {

	@Override
	public void finish() {
		((RKApplication) getApplication()).removeLastActivity();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((RKApplication) getApplication()).addActivity(this);
	}

}
