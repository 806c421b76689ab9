/*
 * On click, hands the activity's phoneNumber back under the extra "mobile" with result code 22,
 * then closes the registration screen.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.view.View;

/**
 * 返回手机号并关闭页面
 */
final class MobileResultListener implements View.OnClickListener {
	
	final RegistActivity activity;
	
	MobileResultListener(RegistActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("mobile", activity.phoneNumber);
		activity.setResult(22, intent);
		activity.finish();
	}
}
