/*
 * FragmentActivity base that only manages a CallbackHolder: it is created in onCreate with this
 * activity as owner and released in onDestroy, so later results are dropped; there are no load
 * helpers here.
 */
package com.alrinor.library.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.alrinor.library.http.CallbackHolder;
import com.alrinor.library.http.RequestHost;

public abstract class BaseFragmentActivity extends FragmentActivity implements RequestHost {

	protected CallbackHolder holder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		holder = new CallbackHolder();
		holder.owner = this;
	}

	@Override
	protected void onDestroy() {
		if (holder != null) {
			holder.release();
			holder = null;
		}
		super.onDestroy();
	}

}
