/*
 * Fetches the user's QZone profile through ShareSDK and turns it into the app's login request and
 * reply. startLogin either reuses cached platform data or asks QZone for the user. In both cases
 * the user id, name, icon and gender end up in fields, and an outcome code is posted through
 * UIHandler. handleMessage passes that code to the LoginCallback given to setListener. The
 * listener then calls buildLoginParams, sends the request and hands the reply to
 * parseLoginResponse, which leaves the server status and result text for getStatus and getResult.
 */
package com.telrono.safeperiod.modules.more.login;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.tencent.qzone.QZone;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StringEncoder;
import com.alrinor.library.util.StringUtils;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.database.UserDao;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.setting.SettingPrefs;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * QZone登录
 * 
 */
public final class QzoneLogin implements Handler.Callback, PlatformActionListener {

	private Context context;
	private LoginCallback listener;

	private String userId;
	private String userName;
	private String userIcon;
	private String gender;

	private int status;
	private String result;

	public QzoneLogin(Context context) {
		this.context = context;
	}

	/**
	 * The platform user id goes through StringEncoder.encode before it is stored and later sent as
	 * uid.
	 */
	private void saveUserInfo(PlatformDb db) {
		userId = StringEncoder.encode(db.getUserId());
		userName = db.getUserName();
		userIcon = db.getUserIcon();
		gender = db.getUserGender();
	}

	public final int getStatus() {
		return status;
	}

	/**
	 * Returns a user only for a successful request whose JSON status is above zero, and it always
	 * clears the active flag that buildLoginParams set. A status of 0 or below returns null, with
	 * status and result holding the server's values.
	 */
	public final UserInfo parseLoginResponse(RequestResult request) {
		UserInfo user = null;
		// A reply that never arrives leaves no server status from an earlier attempt.
		status = 0;
		RKApplication application = (RKApplication) RKApplication.getInstance();
		application.setActive(false);
		if (request.getResultCode() == LoadState.SUCCESS) {
			String msg = null;
			try {
				msg = request.getMessage();
				JSONObject jsonObject = new JSONObject(msg);
				// status and result are kept in fields so the caller can read them through
				// getStatus and getResult after a null return.
				status = jsonObject.getInt("status");
				result = jsonObject.getString("result");
				if (status > 0) {
					JSONObject data = jsonObject.getJSONObject("data");
					user = new UserInfo();
					// Usernames get an AQQ_ prefix, so user 123 becomes AQQ_123. A roletype of 1
					// or 男 becomes 男, and any other value, such as 2, becomes 女.
					user.username = "AQQ_" + data.getString("user");
					user.nickname = data.getString("uname");
					user.birthday = data.getString("birthday");
					user.avatarUrl = data.getString("headimg");
					user.gender = data.getString("roletype");
					if (user.gender.equals("1") || user.gender.equals("男")) {
						user.gender = "男";
					} else {
						user.gender = "女";
					}
					user.bind = data.getString("bind");
					user.lastPeriod = data.getString("mlastday");
					user.periodDays = data.getInt("mdays");
					user.interval = data.getInt("minterval");
					user.firstLogin = data.getInt("isFirstLogin") == 1;
					// loginType is 1 here and 0 in UserInfoParser.
					user.loginType = 1;
					// 将用户信息保存到本地
					UserDao.saveUser(user);

				}
			} catch (Exception e) {
				e.printStackTrace();
				user = null;
			}
		}
		return user;
	}

	public final void setListener(LoginCallback listener) {
		this.listener = listener;
	}

	public final String getResult() {
		return result;
	}

	/**
	 * Sets the application's active flag, which parseLoginResponse clears. A missing icon or name
	 * is sent as an empty string. A null gender is taken from SettingPrefs; otherwise a gender of
	 * m becomes 男 and f becomes 女.
	 */
	public final HashMap<String, String> buildLoginParams() {
		((RKApplication) RKApplication.getInstance()).setActive(true);
		userIcon = userIcon == null ? "" : userIcon;
		userName = userName == null ? "" : userName;
		if (gender == null) {
			gender = SettingPrefs.getInstance(context).getGender();
		} else if ("m".endsWith(gender)) {
			gender = "男";
		} else {
			gender = "女";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("m", "thirdpartylogin");
		// Only saveUserInfo fills userId, so this expects startLogin to have stored a user first.
		params.put("uid", userId);
		params.put("headimg", userIcon);
		params.put("uname", userName);
		params.put("roletype", gender);
		return params;
	}

	/** 获取用户资料 */
	public final void startLogin() {
		// Cached data is used only when the platform is valid and holds a non-empty user id. In
		// that case code 1 is posted at once, without calling showUser.
		ShareSDK.initSDK(context);
		Platform plat = new QZone(context);
		if (plat.isValid()) {
			PlatformDb db = plat.getDb();
			if (!StringUtils.isEmpty(db.getUserId())) {
				saveUserInfo(db);
				UIHandler.sendEmptyMessage(1, this);
				return;
			}
		}
		// Otherwise showUser(null) asks QZone for the current user, and the outcome comes back
		// through onComplete, onCancel or onError on this object.
		plat.setPlatformActionListener(this);
		plat.SSOSetting(false);
		plat.showUser(null);
	}

	@Override
	public final boolean handleMessage(Message msg) {
		if (listener != null) {
			switch (msg.what) {
			case 1:
			case 2:
				listener.onLoginSuccess();
				break;
			case 3:
				listener.onLoginDismiss();
				break;
			case 4:
				listener.onLoginFailure();
				break;
			}
		}
		return false;
	}

	@Override
	public final void onCancel(Platform plat, int action) {
		// Only the user-info action posts a message, and other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(3, this);
		}
	}

	@Override
	public final void onComplete(Platform plat, int action,
			HashMap<String, Object> res) {
		if (action == Platform.ACTION_USER_INFOR) {
			PlatformDb db = plat.getDb();
			saveUserInfo(db);
			UIHandler.sendEmptyMessage(2, this);
		}
	}

	@Override
	public final void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			UIHandler.sendEmptyMessage(4, this);
		}
		// The stack trace is printed for errors from any action, not only the user-info action.
		t.printStackTrace();
	}
}
