/*
 * On a local broadcast whose boolean extra change is true, checks the first radio button, shows
 * tab 0 and lazily loads its fragment; broadcasts without that extra are ignored.
 */
package com.telrono.safeperiod;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioButton;

final class TabChangeReceiver extends BroadcastReceiver {
	final MainActivity activity;

	TabChangeReceiver(MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		boolean changeTab = intent.getBooleanExtra("change", false);
		if (changeTab) {
			((RadioButton) activity.radioGroup.findViewById(R.id.rb_landing)).setChecked(true);
			activity.tabHost.setCurrentTab(0);
			activity.tabFragments[0].tryLazyLoad();
		}
	}
}
