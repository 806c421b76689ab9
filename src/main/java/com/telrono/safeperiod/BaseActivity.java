package com.telrono.safeperiod;

import android.app.Activity;
import android.os.Bundle;

public class BaseActivity extends Activity {

	@Override
	public void finish() {
		// Removes whichever activity was pushed last, which may not be this one.
		RKApplication.getInstance().popActivity();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		RKApplication.getInstance().pushActivity(this);
	}

}
