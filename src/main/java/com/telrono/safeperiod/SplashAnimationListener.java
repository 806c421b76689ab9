/*
 * Picks the next screen once the splash fade ends, using three SettingPrefs flags, then finishes
 * HomeActivity so Back cannot return to the splash.
 */
package com.telrono.safeperiod;

import android.content.Intent;
import android.view.animation.Animation;

import com.telrono.safeperiod.modules.more.activities.ConstellationActivity;
import com.telrono.safeperiod.setting.GuideActivity;
import com.telrono.safeperiod.setting.SettingPrefs;

final class SplashAnimationListener implements Animation.AnimationListener {
	final HomeActivity activity;

	SplashAnimationListener(HomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		SettingPrefs prefs = SettingPrefs.getInstance(activity.getApplicationContext());
		boolean hassetting = prefs.prefs.getBoolean("hassetting", false);
		boolean hasguide = prefs.prefs.getBoolean("hasguide", false);
		boolean hassetfirstday = prefs.prefs.getBoolean("hassetfirstday", false);
		// Order: guide not seen opens GuideActivity; guide seen but hassetting false opens
		// ConstellationActivity; both set opens MainActivity only if hassetfirstday is true,
		// otherwise ConstellationActivity. Example: hasguide true, hassetting true, hassetfirstday
		// false opens ConstellationActivity. Every route except the guide carries isSplash=true.
		Intent intent = new Intent();
		// 启动界面动画后，根据配置判断需要进入引导页、基础设置页面或者主功能页面
		if (!hasguide) {
			intent.setClass(activity.getApplicationContext(), GuideActivity.class);
		} else if (!hassetting) {
			intent.setClass(activity.getApplicationContext(), ConstellationActivity.class);
			intent.putExtra("isSplash", true);
		} else { // 判断是否设置了第一天
			if (hassetfirstday) {
				intent.setClass(activity.getApplicationContext(), MainActivity.class);
				intent.putExtra("isSplash", true);
			} else {
				intent.setClass(activity.getApplicationContext(), ConstellationActivity.class);
				intent.putExtra("isSplash", true);
			}
		}
		activity.startActivity(intent);
		activity.finish();
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}
}
