/*
 * Runs the QZone login outside a fragment, with the same steps MoreFragment uses. startQzoneLogin
 * shows a dialog and starts a QzoneLogin with this controller as its LoginCallback. onLoginSuccess
 * sends the login parameters through the application's load method, with loader as the callback.
 * onResult parses the reply, stores the gender, username and session, and releases loader on
 * success, while failure and cancellation only hide the dialog and, on failure, show a toast.
 */
package com.telrono.safeperiod.modules.more.login;

import android.content.Context;
import android.util.Log;

import com.alrinor.library.base.App;
import com.alrinor.library.http.CallbackHolder;
import com.alrinor.library.http.RequestHost;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.widgets.LoadingDialog;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.setting.SettingPrefs;
import com.telrono.safeperiod.setting.UserPrefs;

/**
 * 手动登录控制器
 */
public final class LoginController implements RequestHost, LoginCallback {

	private Context context;

	private LoadingDialog progressDialog;

	protected CallbackHolder loader;

	private QzoneLogin qzoneLogin;

	/**
	 * 手动登录控制器
	 * 
	 * @param context
	 */
	public LoginController(Context context) {
		this.context = context;
		this.loader = new CallbackHolder();
		// Makes this controller the holder's owner. loader is the callback attached to the login
		// request built in onLoginSuccess.
		loader.owner = this;
	}

	/**
	 * qq登录成功
	 */
	@Override
	public final void onLoginSuccess() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.setMessage("正在登录");
		progressDialog.show();
		// The root URL, app id and auth key come from string resources and are attached to the
		// request.
		String rootUrl = context.getString(R.string.root_url);
		String appId = context.getString(R.string.app_id);
		String key = context.getString(R.string.auth_key);

		RequestResult request = new RequestResult();
		request.setStatus(0);
		request.setType(0);
		request.setCallback(loader);

		request.rootUrl = rootUrl;
		request.appId = appId;
		request.authKey = key;

		// The application context must be an App, or this cast throws ClassCastException.
		App app = (App) context.getApplicationContext();
		app.load(qzoneLogin.buildLoginParams(), request);
	}

	@Override
	public final void onResult(RequestResult result) {
		if (progressDialog != null) {
			progressDialog.hide();
		}
		// onLoginSuccess and onResult rely on qzoneLogin, which only startQzoneLogin creates.
		UserInfo user = qzoneLogin.parseLoginResponse(result);
		if (user != null) {
			SettingPrefs.getInstance(context).setGender(user.gender);
			// 将用户信息保存到本地
			UserPrefs userPrefs = UserPrefs.create(context);
			userPrefs.setUsername(user.username);
			Log.e("手动登录_username:", user.username);

			RKApplication application = (RKApplication) context
					.getApplicationContext();
			if (!application.hasSession()) {
				application.setSession(user);
			}

			// The loader is released only after a successful login, so a failed reply leaves it in
			// place.
			if (loader != null) {
				loader.release();
				loader = null;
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

	@Override
	public final void onLoginFailure() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
		ToastUtils.showToast("验证失败");
	}

	@Override
	public final void onLoginDismiss() {
		if (progressDialog != null) {
			progressDialog.hide();
		}
	}

	/**
	 * QZone登录
	 */
	public final void startQzoneLogin() {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.setMessage("正在验证");
		progressDialog.show();
		if (qzoneLogin == null) {
			qzoneLogin = new QzoneLogin(context);
			qzoneLogin.setListener(this);
		}
		qzoneLogin.startLogin();
	}
}
