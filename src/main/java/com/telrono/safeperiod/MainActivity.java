/*
 * Main tabbed screen: five fragments declared in act_main are bound to a TabHost, and a RadioGroup
 * drives tab switches through onCheckedChanged, which also calls tryLazyLoad on the chosen
 * fragment. A banner AdView in adContainer is shown only on the first two tabs. TabChangeReceiver,
 * registered in onCreate and unregistered in onDestroy, reads tabHost, radioGroup and tabFragments
 * directly to jump back to the first tab. Back must be pressed twice within 2.5 seconds to exit.
 */
package com.telrono.safeperiod;

import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.baidu.android.pushservice.PushConstants;
import com.baidu.android.pushservice.PushManager;
import com.baidu.mobads.AdView;
import com.alrinor.library.http.RequestResult;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.app.push.PushPrefs;
import com.telrono.safeperiod.base.BaseCompatFragment;
import com.telrono.safeperiod.base.BaseFragment;

public class MainActivity extends BaseCompatFragment implements RadioGroup.OnCheckedChangeListener {

	BaseFragment[] tabFragments;
	TabHost tabHost;
	RadioGroup radioGroup;

	private int backPressCount = 0; // 用于两次点击退出
	/**
	 * Time of the first Back press; the second press exits only if it comes less than 2500 ms
	 * after this.
	 */
	private long lastBackPressTime;

	private AdView adView;
	private RelativeLayout adContainer;
	private boolean adRemoved;// 广告栏是否已从adContainer里移除
	private TabChangeReceiver homeTabChangeReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Push work starts only when needpush is on (default true) and pushbinded is not yet set
		// (default false).
		PushPrefs pushPrefs = new PushPrefs(this);
		if (pushPrefs.sharedPreferences.getBoolean("needpush", true)) {
			if (!pushPrefs.sharedPreferences.getBoolean("pushbinded", false)) {
				PushManager.startWork(this, PushConstants.LOGIN_TYPE_API_KEY, getResources().getString(R.string.api_key));
				PushManager.enableLbs(this);
			}
		}

		RKApplication app = (RKApplication) getApplication();
		app.finishOtherActivities();

		// 设置视图
		setContentView(R.layout.act_main);

		adContainer = (RelativeLayout) findViewById(R.id.rl_activity_home_container);
		adView = new AdView(this);
		adView.setListener(new AdListener(this));
		// adRemoved starts false, which matches the AdView being attached here.
		adContainer.addView(adView);

		// 接收切换tab广播
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.CART_BROADCAST");
		homeTabChangeReceiver = new TabChangeReceiver(this);
		localBroadcastManager.registerReceiver(homeTabChangeReceiver, intentFilter);

		// 获取手机本地Fragment实例
		tabFragments = new BaseFragment[5];
		// Indexes 0 to 4 must match the tab order below and the cases in onCheckedChanged;
		// TabChangeReceiver relies on index 0 being the first tab.
		tabFragments[0] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment1);
		tabFragments[1] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment2);
		tabFragments[2] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment3);
		tabFragments[3] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment4);
		tabFragments[4] = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment5);

		// tab切换器
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("tab1").setContent(R.id.fragment1));
		tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("tab2").setContent(R.id.fragment2));
		tabHost.addTab(tabHost.newTabSpec("tab3").setIndicator("tab3").setContent(R.id.fragment3));
		tabHost.addTab(tabHost.newTabSpec("tab4").setIndicator("tab4").setContent(R.id.fragment4));
		tabHost.addTab(tabHost.newTabSpec("tab5").setIndicator("tab5").setContent(R.id.fragment5));

		// tab选择器
		radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
		radioGroup.setOnCheckedChangeListener(this);
	}

	@Override
	public void onBackPressed() {
		// Example: presses at 0 ms and 1800 ms exit; presses at 0 ms and 3000 ms only reset the
		// counter, so the next press shows the toast again and starts a new window.
		if (backPressCount == 0) {
			backPressCount++;
			lastBackPressTime = System.currentTimeMillis();
			Toast.makeText(MainActivity.this, "再按一次退出", Toast.LENGTH_SHORT).show();
		} else {
			backPressCount = 0;
			if (System.currentTimeMillis() - lastBackPressTime < 2500) {
				finish();
				// Ends the whole process right after finish is requested.
				System.exit(0);
			}
		}
	}

	@Override
	public void onResult(RequestResult result) {
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_landing:
			tabHost.setCurrentTab(0);
			tabFragments[0].tryLazyLoad();

			// 需要重新加上广告栏View
			if (adRemoved) {
				// Guarded by adRemoved because adding a view that already has a parent throws
				// IllegalStateException; switching between the first two tabs leaves the ad where
				// it is.
				adContainer.addView(adView);
			}
			adRemoved = false;
			break;
		case R.id.rb_lastday:
			tabHost.setCurrentTab(1);
			tabFragments[1].tryLazyLoad();

			// 需要重新加上广告栏View
			if (adRemoved) {
				adContainer.addView(adView);
			}
			adRemoved = false;
			break;
		case R.id.rb_nextday:
			// The last three tabs clear adContainer entirely and record that the AdView must be
			// re-added when a first or second tab is chosen again.
			adRemoved = true;
			tabHost.setCurrentTab(2);
			tabFragments[2].tryLazyLoad();
			adContainer.removeAllViews();
			break;
		case R.id.rb_message:
			adRemoved = true;
			tabHost.setCurrentTab(3);
			tabFragments[3].tryLazyLoad();
			adContainer.removeAllViews();
			break;
		case R.id.rb_more:
			adRemoved = true;
			tabHost.setCurrentTab(4);
			tabFragments[4].tryLazyLoad();
			adContainer.removeAllViews();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 结束分享API
		ShareSDK.stopSDK(this);
		// Unregistered before super.onDestroy so the receiver no longer refers to this activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(homeTabChangeReceiver);
		super.onDestroy();
	}

}
