/*
 * Drives the account header and menu entries of the More screen. onCreateView binds the views and
 * registers the fragment with RKApplication as a UserStateListener. It shows the current session
 * user, if there is one, and when the network is up it empties the moretools table and requests a
 * new tool list. A QZone click creates a QzoneLogin whose outcome lands in onLoginSuccess,
 * onLoginFailure or onLoginDismiss. onLoginSuccess posts the login parameters, and onResult parses
 * the reply, stores the user and shows the user header. onDestroyView removes the listener that
 * onCreateView added.
 */
package com.telrono.safeperiod.modules.more.fragments;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.telrono.safeperiod.service.RKCheckVersionService;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.AppInfo;
import com.alrinor.library.util.NetworkUtil;
import com.alrinor.library.imageloader.ImageLoader;
import com.alrinor.library.widgets.LoadingDialog;
import com.alrinor.library.widgets.RKCircleImageView;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.base.BaseFragment;
import com.telrono.safeperiod.database.DatabaseManager;
import com.telrono.safeperiod.modules.more.activities.HealthyToolsActivity;
import com.telrono.safeperiod.modules.more.activities.MyCollectActivity;
import com.telrono.safeperiod.modules.more.activities.MyTopicActivity;
import com.telrono.safeperiod.modules.more.activities.ToolsActivity;
import com.telrono.safeperiod.modules.more.activities.UserInfoActivity;
import com.telrono.safeperiod.modules.more.activities.UserSettingActivity;
import com.telrono.safeperiod.modules.more.listener.UserStateListener;
import com.telrono.safeperiod.modules.more.login.LoginCallback;
import com.telrono.safeperiod.modules.more.login.QzoneLogin;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.setting.SettingPrefs;
import com.telrono.safeperiod.setting.UserPrefs;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更多模块
 */
public class MoreFragment extends BaseFragment implements
		android.view.View.OnClickListener, LoginCallback, UserStateListener {
	/**
	 * guestLayout and userLayout are shown one at a time. showUser, the logout click and
	 * onUserLoggedOut swap them.
	 */
	private RelativeLayout guestLayout;
	private RelativeLayout userLayout;
	private RKCircleImageView avatarView;
	private TextView nameView;
	private TextView logoutView;
	/**
	 * The QZone click and onLoginSuccess create this dialog lazily and reuse it with a new message
	 * each time. The callbacks only hide it, so one instance serves every attempt.
	 */
	private LoadingDialog progressDialog;
	/**
	 * Created on the first QZone click. onLoginSuccess and the login branch of onResult both
	 * use it, so they can only run after that click.
	 */
	private QzoneLogin qzoneLogin;

	/**
	 * Switches the header to the signed-in state and fills it from user, passing avater_default as
	 * the default image. onResult, onUserLoggedIn, onUserUpdated and onCreateView all call it.
	 */
	private void showUser(UserInfo user) {
		guestLayout.setVisibility(View.GONE);
		userLayout.setVisibility(View.VISIBLE);
		logoutView.setVisibility(View.VISIBLE);

		// 显示用户头像
		ImageLoader.getInstance().displayImageWithDefault(user.avatarUrl,
				avatarView, R.drawable.avater_default);
		nameView.setText(user.nickname);
	}

	@Override
	public final void onLoginSuccess() {
		// The dialog usually already exists from the QZone click, so it is reused here with a new
		// message.
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(getActivity());
		}
		progressDialog.setMessage("正在登录");
		progressDialog.show();
		// onResult treats every reply whose status is not 1 as the reply to this request.
		requestPost(qzoneLogin.buildLoginParams());
	}

	/**
	 * Handles two kinds of reply. Status 1 is the tool list requested in onCreateView, and any
	 * other status is taken as the login reply to onLoginSuccess.
	 */
	@Override
	public final void onResult(RequestResult result) {
		if (result.getStatus() == 1) {
			String msg = null;
			try {
				msg = result.getMessage();
				// Expects a data array of objects that each hold a url string. For example,
				// {"data":[{"url":"a"},{"url":"b"}]} inserts two rows with tools_text a and b.
				final JSONObject jsonObject = new JSONObject(msg);
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject object = jsonArray.getJSONObject(i);
					String url = object.getString("url");
					// The database is opened and closed once per row rather than once around the
					// whole loop.
					SQLiteDatabase db = DatabaseManager.getInstance()
							.openDatabase();
					ContentValues cv = new ContentValues();
					cv.put("tools_text", url);
					// onCreateView emptied moretools before sending the request, so these rows
					// form the new list.
					db.insert("moretools", null, cv);
					DatabaseManager.getInstance().closeDatabase();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (progressDialog != null) {
				progressDialog.hide();
			}
			// Same handling as LoginController.onResult, plus showUser to refresh the header at
			// once.
			UserInfo user = qzoneLogin.parseLoginResponse(result);
			if (user != null) {
				SettingPrefs.getInstance(getActivity()).setGender(user.gender);
				// 将用户信息保存到本地
				UserPrefs userPrefs = UserPrefs.create(getActivity());
				userPrefs.setUsername(user.username);
				showUser(user);
				Log.e("手动登录_username:", user.username);

				RKApplication application = (RKApplication) getActivity()
						.getApplication();
				// An existing session is kept, because setSession runs only when none is set.
				if (!application.hasSession()) {
					application.setSession(user);
				}
			} else {
				// 获取用户信息失败
				if (qzoneLogin.getStatus() != 0) {
					ToastUtils.showToast(qzoneLogin.getResult());
				} else {
					ToastUtils.showLoadFail();
				}
			}

		}
	}

	/**
	 * onUserLoggedIn and onUserUpdated both redraw the header through showUser.
	 */
	@Override
	public final void onUserLoggedIn(UserInfo user) {
		showUser(user);
	}

	@Override
	public final void onLoginFailure() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
		ToastUtils.showToast("验证失败");
	}

	@Override
	public final void onUserUpdated(UserInfo user) {
		showUser(user);
	}

	@Override
	public final void onLoginDismiss() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
	}

	/**
	 * Resets the header to the guest state. The logout click in onClick repeats these same steps
	 * directly.
	 */
	@Override
	public final void onUserLoggedOut() {
		guestLayout.setVisibility(View.VISIBLE);
		userLayout.setVisibility(View.GONE);
		logoutView.setVisibility(View.GONE);
		avatarView.setImageResource(R.drawable.avater_default);
		nameView.setText("点击登录");
	}

	@Override
	public void onClick(View v) {
		// app is only used by the logout branch.
		RKApplication app = (RKApplication) getActivity().getApplication();
		Intent intent = new Intent();
		switch (v.getId()) {
		// user_head_layout is userLayout, which is visible only while signed in.
		case R.id.user_head_layout:
			startActivity(new Intent(getActivity(), UserInfoActivity.class));
			break;

		// The dialog is shown before startLogin runs. On failure or cancel the callbacks hide it,
		// while onLoginSuccess keeps it up with a new message until onResult.
		case R.id.qzone_layout:
			if (progressDialog == null) {
				progressDialog = new LoadingDialog(getActivity());
			}
			progressDialog.setMessage("正在验证");
			progressDialog.show();
			// The QzoneLogin is kept across clicks, so its stored user data, status and result
			// stay available to onLoginSuccess and onResult.
			if (qzoneLogin == null) {
				qzoneLogin = new QzoneLogin(getActivity());
				qzoneLogin.setListener(this);
			}
			qzoneLogin.startLogin();
			break;

		// Both topic entries open MyTopicActivity. They differ only in mypost_title and in
		// post_type, which is true for the posts entry and false for the replies entry.
		case R.id.my_topic_layout:
			intent.setClass(getActivity(), MyTopicActivity.class);
			intent.putExtra("mypost_title", "我的帖子");
			intent.putExtra("post_type", true);
			startActivity(intent);
			break;

		case R.id.my_repost_layout:
			intent.setClass(getActivity(), MyTopicActivity.class);
			intent.putExtra("mypost_title", "我的回复");
			intent.putExtra("post_type", false);
			startActivity(intent);
			break;

		case R.id.setting_layout:
			intent.setClass(getActivity(), UserSettingActivity.class);
			intent.putExtra("mypost_title", "设置");
			startActivity(intent);
			break;

		case R.id.tool_layout:
			intent.setClass(getActivity(), ToolsActivity.class);
			intent.putExtra("mypost_title", "小工具");
			startActivity(intent);
			break;

		case R.id.healthy_tool_layout:
			getActivity().startActivity(
					new Intent(getActivity(), HealthyToolsActivity.class));
			break;

		case R.id.collect_layout:
			startActivity(new Intent(getActivity(), MyCollectActivity.class));
			break;

		case R.id.check_version_layout:
			intent.setClass(getActivity(), RKCheckVersionService.class);
			intent.putExtra("isNeedTip", true);
			getActivity().startService(intent);
			break;

		case R.id.logout_view:

			// Clears the session, the stored username and password and the autologin flag, then
			// resets the header the way onUserLoggedOut does.
			app.setSession(null);
			final UserPrefs prefs = UserPrefs.create(getActivity());
			prefs.setUsername("");
			prefs.prefs.edit().putBoolean("autologin", false).commit();
			prefs.setPassword("");
			guestLayout.setVisibility(View.VISIBLE);
			userLayout.setVisibility(View.GONE);
			logoutView.setVisibility(View.GONE);
			avatarView.setImageResource(R.drawable.avater_default);
			nameView.setText("点击登录");
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, container, false);

		// ShareSDK is initialised here before any QZone click, and QzoneLogin.startLogin
		// initialises it again itself.
		ShareSDK.initSDK(getActivity());

		// 账户信息
		guestLayout = (RelativeLayout) view
				.findViewById(R.id.tv_no_login_hints);
		View qzoneLayout = view.findViewById(R.id.qzone_layout);
		qzoneLayout.setOnClickListener(this);

		userLayout = (RelativeLayout) view.findViewById(R.id.user_head_layout);
		userLayout.setOnClickListener(this);
		avatarView = (RKCircleImageView) view.findViewById(R.id.user_head_img);
		nameView = (TextView) view.findViewById(R.id.user_name);
		logoutView = (TextView) view.findViewById(R.id.logout_view);
		logoutView.setOnClickListener(this);

		// 更多功能
		View topicLayout = view.findViewById(R.id.my_topic_layout);
		topicLayout.setOnClickListener(this);
		View repostLayout = view.findViewById(R.id.my_repost_layout);
		repostLayout.setOnClickListener(this);
		View settingLayout = view.findViewById(R.id.setting_layout);
		settingLayout.setOnClickListener(this);
		View toolLayout = view.findViewById(R.id.tool_layout);
		toolLayout.setOnClickListener(this);
		View healthyLayout = view.findViewById(R.id.healthy_tool_layout);
		healthyLayout.setOnClickListener(this);

		View collectLayout = view.findViewById(R.id.collect_layout);
		collectLayout.setOnClickListener(this);

		View checkVersionLayout = view.findViewById(R.id.check_version_layout);
		checkVersionLayout.setOnClickListener(this);
		TextView versionView = (TextView) view.findViewById(R.id.version_view);
		// Shows the version name with a V prefix, so a version name of 1.0 appears as "V1.0".
		versionView.setText("V" + AppInfo.getVersionName(getActivity()));

		RKApplication application = (RKApplication) getActivity()
				.getApplication();
		// onDestroyView removes this registration again.
		application.addListener(this);
		if (application.hasSession()) {
			showUser(application.getSession());
		}

		// When offline, the old moretools rows stay as they are. When online, they are deleted
		// before the request, and onResult's status 1 branch refills them; this request passes 1
		// as its code.
		if (NetworkUtil.isNetworkAvailable(getActivity())) {
			SQLiteDatabase db = DatabaseManager.getInstance().openDatabase();
			db.delete("moretools", null, null);
			DatabaseManager.getInstance().closeDatabase();

			HashMap<String, String> params = new HashMap<String, String>();
			params.put("action", "gettools");
			params.put("isencrypt", "1");
			loadWithCode(params, 1);
		}

		return view;
	}

	@Override
	public void onDestroyView() {
		RKApplication application = (RKApplication) getActivity()
				.getApplication();
		// Mirrors addListener in onCreateView, because the listener callbacks write to views that
		// are released after this point.
		application.removeListener(this);

		super.onDestroyView();
	}

}
