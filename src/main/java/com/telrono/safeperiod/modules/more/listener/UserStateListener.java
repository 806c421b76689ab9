/*
 * Callbacks a listener receives when the signed-in user logs in, changes or logs out.
 */
package com.telrono.safeperiod.modules.more.listener;

import com.telrono.safeperiod.modules.more.model.UserInfo;

public interface UserStateListener {

	public void onUserLoggedIn(UserInfo user);

	public void onUserUpdated(UserInfo user);

	/**
	 * 登出
	 */
	public void onUserLoggedOut();

}
