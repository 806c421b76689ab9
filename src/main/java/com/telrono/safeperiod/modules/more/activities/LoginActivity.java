/*
 * Signs the user in, either with account and password or through QzoneLogin. On success it stores
 * gender and username and sets the app session if none exists yet. The password path sends a
 * "login" request with mode 1. The QQ path first authenticates through QzoneLogin, and its
 * onLoginSuccess callback sends a second request with mode 2. onResult parses status 1 with
 * UserInfoParser and status 2 with QzoneLogin. Register and forgot password open RegistActivity
 * with request code 21, and onActivityResult either fills in the account or finishes the login
 * from what comes back.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.widgets.LoadingDialog;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.app.RKApplication;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.modules.more.login.LoginCallback;
import com.telrono.safeperiod.modules.more.login.QzoneLogin;
import com.telrono.safeperiod.modules.more.login.UserInfoParser;
import com.telrono.safeperiod.setting.SettingPrefs;
import com.telrono.safeperiod.setting.UserPrefs;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements View.OnClickListener, LoginCallback {
	/**
	 * Read from the "lastPage" extra, -1 when absent; only compared with 1105 in onActivityResult.
	 */
	private int lastPage;
	private EditText accountInput;
	private EditText passwordInput;
	private Button loginButton;
	/**
	 * Holds the typed credentials plus the status and message that onResult reads after parsing.
	 */
	private UserInfoParser passwordLoginHelper;
	/**
	 * Created on the first QQ tap and reused; onResult and onLoginSuccess also use it for the
	 * second request.
	 */
	private QzoneLogin qzoneLogin;
	/**
	 * Created lazily by whichever path first needs it and shared by all of them.
	 */
	private LoadingDialog loadingDialog;

	/**
	 * Stores gender and username, keeps an existing session rather than replacing it, then closes
	 * the screen.
	 */
	private void onLoginSuccess(UserInfo user) {
		SettingPrefs settings = SettingPrefs.getInstance(this);
		settings.setGender(user.gender);
		UserPrefs userPrefs = UserPrefs.create(this);
		userPrefs.setUsername(user.username);
		RKApplication app = (RKApplication) getApplication();
		if (!app.hasSession()) {
			app.setSession(user);
		}
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 21 covers both RegistActivity modes. Result 22 brings back a "mobile" extra
		// that prefills the account and clears the password, and result 112 carries a serialized
		// UserInfo that logs in directly.
		if (requestCode == 21 && resultCode == 22) {
			String account = data.getStringExtra("mobile");
			if (!StringUtils.isEmpty(account)) {
				accountInput.setText(account);
				passwordInput.setText("");
			}

		} else if (requestCode == 21 && resultCode == 112) {

			UserInfo user = (UserInfo) data.getSerializableExtra("user");
			if (user != null) {
				onLoginSuccess(user);
			}
		} else if (requestCode == 112 && (resultCode == 118 || resultCode == 119 || resultCode == 120)) {
			// For request 112 with any of results 118, 119 or 120, the screen closes and passes
			// result 112 back unless lastPage is 1105.
			if (lastPage != 1105) {
				setResult(112);
			}
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm;
		switch (v.getId()) {
		case R.id.title_left_button:
			finish();
			break;

		case R.id.regist_button:
			// 注册
			Intent gotoRegist = new Intent(this, RegistActivity.class);
			// The register button sends pagetype 1 and forgot password sends 3, both to
			// RegistActivity; the answer returns to onActivityResult under code 21.
			gotoRegist.putExtra("pagetype", 1);
			startActivityForResult(gotoRegist, 21);
			break;
		case R.id.forget_pwd_button:
			// 忘记密码
			Intent gotoForgetPwd = new Intent(this, RegistActivity.class);
			gotoForgetPwd.putExtra("pagetype", 3);
			startActivityForResult(gotoForgetPwd, 21);
			break;
		case R.id.login_button:
			// 登陆
			String account = accountInput.getText().toString();
			String password = passwordInput.getText().toString();
			boolean canLogin = true;
			// The account is checked before the password, so with both empty only the account
			// toast shows; break leaves the switch without sending anything.
			if (account.length() <= 0) {
				canLogin = false;
				ToastUtils.showToast("请输入帐号");
				break;
			} else if (password.length() <= 0) {
				canLogin = false;
				ToastUtils.showToast("请输入密码");
				break;
			}

			if (canLogin) {
				// Credentials are kept on the parser, and the request parameters below are read
				// back from it.
				passwordLoginHelper.username = account;
				passwordLoginHelper.password = password;
				if (loadingDialog == null) {
					loadingDialog = new LoadingDialog(this);
				}
				loadingDialog.setMessage("请求中，请稍候");
				loadingDialog.show();
				((RKApplication) RKApplication.getInstance()).setActive(true);
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("m", "login");
				params.put("phoneno", passwordLoginHelper.username);
				params.put("password", passwordLoginHelper.password);
				// The roletype parameter comes from the stored gender setting.
				params.put("roletype", SettingPrefs.getInstance(passwordLoginHelper.context).getGender());
				requestWithMode(params, 1);
			}
			break;
		case R.id.other_qq_login:
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this);
			}
			loadingDialog.setMessage("正在验证");
			loadingDialog.show();

			if (qzoneLogin == null) {
				qzoneLogin = new QzoneLogin(this);
				// The listener is attached once, when the helper is created, so the login
				// callbacks below reach this activity.
				qzoneLogin.setListener(this);
			}
			qzoneLogin.startLogin();
			break;
		case R.id.others_manage:
			imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(accountInput.getWindowToken(), 0); // 强制隐藏键盘
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		enableSwipeBack();
		passwordLoginHelper = new UserInfoParser(this);
		Intent intent = getIntent();
		lastPage = intent.getIntExtra("lastPage", -1);

		Button titleButton = (Button) findViewById(R.id.title_left_button);
		titleButton.setText("登录");
		titleButton.setOnClickListener(this);
		Button registButton = (Button) findViewById(R.id.regist_button);
		registButton.setText("注册");
		registButton.setOnClickListener(this);
		findViewById(R.id.others_manage).setOnClickListener(this);
		findViewById(R.id.forget_pwd_button).setOnClickListener(this);
		findViewById(R.id.other_qq_login).setOnClickListener(this);
		accountInput = (EditText) findViewById(R.id.username);
		passwordInput = (EditText) findViewById(R.id.password);
		loginButton = (Button) findViewById(R.id.login_button);
		loginButton.setOnClickListener(this);
	}

	@Override
	public final void onResult(RequestResult requestResult) {
		// The dialog is hidden before branching, so it closes on success and on failure alike.
		if (loadingDialog != null) {
			loadingDialog.hide();
		}

		if (requestResult.getStatus() == 1) {
			UserInfo userInfo = passwordLoginHelper.parseUserInfo(requestResult);
			if (userInfo != null) {
				onLoginSuccess(userInfo);
			} else {
				// When parsing fails, a nonzero parser status shows the parser's message; status 0
				// falls back to the generic load-fail toast.
				if (passwordLoginHelper.status != 0) {
					ToastUtils.showToast(this.passwordLoginHelper.message);
				} else {
					ToastUtils.showLoadFail();
				}
			}
		} else if (requestResult.getStatus() == 2) {

			UserInfo userInfo = this.qzoneLogin.parseLoginResponse(requestResult);

			if (userInfo != null) {
				this.onLoginSuccess(userInfo);
			} else {
				if (qzoneLogin.getStatus() != 0) {
					ToastUtils.showToast(qzoneLogin.getResult());
				} else {
					ToastUtils.showLoadFail();
				}
			}
		}
	}

	@Override
	public final void onLoginSuccess() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this);
		}
		loadingDialog.setMessage("正在登录");
		loadingDialog.show();

		requestWithMode(this.qzoneLogin.buildLoginParams(), 2);
	}

	@Override
	public final void onLoginFailure() {
		if (loadingDialog != null) {
			this.loadingDialog.hide();
		}
		ToastUtils.showToast("验证失败");
	}

	@Override
	public final void onLoginDismiss() {
		if (loadingDialog != null) {
			loadingDialog.hide();
		}
	}
}
