/*
 * Outcome callbacks of a third-party login: success, failure or cancellation.
 */
package com.telrono.safeperiod.modules.more.login;

public interface LoginCallback {

	/**
	 * 登录成功
	 */
	public void onLoginSuccess();

	/**
	 * 登录失败
	 */
	public void onLoginFailure();

	/**
	 * 登录取消
	 */
	public void onLoginDismiss();

}
