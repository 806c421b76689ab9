/*
 * Splash screen that starts the version-check and message-category background tasks, fades in a
 * full-screen image, and leaves navigation to SplashAnimationListener once the fade ends. While
 * the fade runs, onCreate restores the cached session: if UserPrefs holds a username and a
 * matching Tuser row exists, that row is copied into a UserInfo and handed to
 * RKApplication.setSession. Back presses are ignored, so the splash stays until the listener
 * starts the next screen and finishes this activity.
 */
package com.telrono.safeperiod;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StringUtils;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.more.activities.ConstellationActivity;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.service.RKCheckVersionService;
import com.telrono.safeperiod.setting.GuideActivity;
import com.telrono.safeperiod.setting.UserPrefs;

public class HomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 初始化分享API
		ShareSDK.initSDK(this);

		// 友盟SDK调用
		com.umeng.a.f.a();
		com.umeng.a.f.c(this);

		// 检查版本更新
		new CheckVersionTask(this).execute();

		// 获取消息类别
		new MessageCategoryTask(this).execute();

		// 导入首页动画
		ImageView iv = new ImageView(this);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setImageResource(R.drawable.splash);

		// 设置动画渐变效果
		AlphaAnimation anim = new AlphaAnimation(0f, 1f);
		// Fades from fully transparent (0f) to opaque (1f) over 2000 ms, after which
		// SplashAnimationListener.onAnimationEnd runs.
		anim.setDuration(2000);
		anim.setAnimationListener(new SplashAnimationListener(this));

		// 设置视图
		setContentView(iv);
		iv.startAnimation(anim);

		// 从缓存中获取用户信息
		String username = UserPrefs.create(this).prefs.getString("username", null);
		// With no cached username no session is set, but navigation still happens because the
		// animation has already been started.
		if (StringUtils.isEmpty(username)) {
			return;
		}
		// This first query only tests whether the row exists; the database is closed again before
		// the second query reopens it, so every openDatabase call is paired with closeDatabase.
		Cursor cursor = DatabaseManager.getInstance().openDatabase().query("Tuser", null, "username = ?", new String[] { username }, null, null, null);
		boolean hasResult = cursor.moveToNext();
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		if (!hasResult) {
			return;
		}
		RKApplication app = (RKApplication) getApplication();
		cursor = DatabaseManager.getInstance().openDatabase().query("Tuser", null, "username = ?", new String[] { username }, null, null, null);
		// If the second query finds no row, this empty UserInfo is still passed to setSession.
		UserInfo user = new UserInfo();
		// Reads Tuser's columns by name (column kid is not read).
		if (cursor.moveToNext()) {
			user.username = cursor.getString(cursor.getColumnIndex("username"));
			user.password = cursor.getString(cursor.getColumnIndex("password"));
			user.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
			user.birthday = cursor.getString(cursor.getColumnIndex("birthday"));
			user.avatarUrl = cursor.getString(cursor.getColumnIndex("usericon"));
			user.gender = cursor.getString(cursor.getColumnIndex("gender"));
			user.bind = cursor.getString(cursor.getColumnIndex("bindcode"));
			user.lastPeriod = cursor.getString(cursor.getColumnIndex("mlastday"));
			user.periodDays = cursor.getInt(cursor.getColumnIndex("mdays"));
			user.interval = cursor.getInt(cursor.getColumnIndex("minterval"));
			user.periodMode = cursor.getInt(cursor.getColumnIndex("mmode"));
			user.pregnancy = cursor.getInt(cursor.getColumnIndex("mpregnancy"));
			user.manifestation = cursor.getString(cursor.getColumnIndex("mmanifestation"));
			user.loginType = cursor.getInt(cursor.getColumnIndex("isThirdPartyUser"));
		}
		cursor.close();
		DatabaseManager.getInstance().closeDatabase();
		app.setSession(user);
	}

	/**
	 * Called from CheckVersionTask.doInBackground, so startService is invoked on a background
	 * thread.
	 */
	public final void checkVersion() {
		startService(new Intent(this, RKCheckVersionService.class));
	}

	@Override
	public void onBackPressed() {
		// 屏蔽默认的back事件
	}

	@Override
	public final void onResult(RequestResult data) {
	}

}
