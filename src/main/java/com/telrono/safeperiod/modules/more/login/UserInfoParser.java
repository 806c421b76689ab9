/*
 * Parses the reply to a username login into a UserInfo and saves it through UserDao. The caller
 * must set username before calling parseUserInfo, because the user's name is copied from that
 * field rather than from the reply. status and message keep the server's values, so the caller can
 * read them after a null return.
 */
package com.telrono.safeperiod.modules.more.login;

import android.content.Context;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.database.UserDao;
import com.telrono.safeperiod.modules.more.model.UserInfo;

import org.json.JSONObject;

/**
 * 获取用户信息的解析
 */
public final class UserInfoParser {

	public Context context;
	public String username;
	public String password;

	public String message;
	public int status;

	public UserInfoParser(Context context) {
		this.context = context;
	}

	public final UserInfo parseUserInfo(RequestResult request) {
		UserInfo user = null;
		// A reply that never arrives leaves no server status from an earlier attempt.
		status = 0;
		RKApplication application = (RKApplication) RKApplication.getInstance();
		// The active flag is cleared before the result code is checked, so it is cleared on a
		// failed request too.
		application.setActive(false);
		if (request.getResultCode() == LoadState.SUCCESS) {
			String msg = null;
			try {
				msg = request.getMessage();
				JSONObject jsonObject = new JSONObject(msg);
				status = jsonObject.getInt("status");
				message = jsonObject.getString("result");
				if (status > 0) {
					JSONObject data = jsonObject.getJSONObject("data");
					user = new UserInfo();
					user.username = username;
					user.nickname = data.getString("uname");
					user.birthday = data.getString("birthday");
					user.avatarUrl = data.getString("headimg");
					user.gender = data.getString("roletype");
					// A roletype of 1 or 男 becomes 男, and anything else, such as 2, becomes 女.
					// loginType is 0 here and 1 in QzoneLogin.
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
					user.loginType = 0;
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
}
