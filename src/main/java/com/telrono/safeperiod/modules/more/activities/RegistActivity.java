/*
 * Runs phone-number registration, password change and password recovery on one screen, chosen by
 * the pagetype extra (1, 2 or 3), and also offers sign-in through QzoneLogin. The submit button's
 * state drives the flow. States 2 and 3 ask the server for a verification code, and state 5 sends
 * the password. Requests go out through requestWithMode with modes 1 (code), 2 (submit) and 3
 * (QzoneLogin sign-in), and onResult branches on result.getStatus() with those same numbers. The
 * server's code is kept in sentCode together with the phone number it was sent to, and
 * checkVerifyCode compares the user's input against both locally. A successful QzoneLogin sign-in
 * returns the user to the caller with result code 112.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.alrinor.library.http.LoadState;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.StringUtils;
import com.alrinor.library.widgets.LoadingDialog;
import com.alrinor.library.widgets.ToastUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.modules.more.login.LoginCallback;
import com.telrono.safeperiod.modules.more.login.QzoneLogin;
import com.telrono.safeperiod.modules.more.model.UserInfo;
import com.telrono.safeperiod.setting.SettingPrefs;
import com.telrono.safeperiod.setting.UserPrefs;
import com.telrono.safeperiod.widgets.RKRegistButton;
import com.telrono.safeperiod.widgets.WarningDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends BaseActivity implements OnClickListener, LoginCallback{
	EditText phoneInput;
	EditText codeInput;
	ImageView codeStatusIcon;
	RKRegistButton submitButton;
	private LoadingDialog dialog;
	/**
	 * Phone number captured when a code was last requested. Submission sends this value, not the
	 * current text of the input.
	 */
	String phoneNumber;
	/**
	 * Cleared at each code request and set from the server's result field once a code is sent.
	 * Until then no input can match.
	 */
	String sentCode;
	//The page type :regist 1, modify password 2 or find password 3
	private int pageType;
	/**
	 * Only read from the intent for registration. If it is still null at submit, the stored
	 * preference is used instead.
	 */
	private String gender;
	private EditText passwordInput;
	/**
	 * Sent as the code request type: "1" for registration and "2" for both password flows. It
	 * stays null for any other pagetype.
	 */
	private String codeType;
	//header button title
	private String headerTitle; 
	private String buttonTitle;
	private ViewGroup passwordContainer;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		enableSwipeBack();
		Intent intent = getIntent();
		// A missing extra means registration. An unknown value leaves the titles and codeType
		// null.
		pageType = intent.getIntExtra("pagetype", 1);
		if(pageType == 1) {
			//Regist and input phone number
			headerTitle = "注册";
			buttonTitle = "注册";
			codeType = "1"; //type of get code
			gender = intent.getStringExtra("gender");
		}
		else if(pageType == 2) {
			//modify password
			headerTitle = "修改密码";
			buttonTitle = "修改密码";
			codeType = "2";
		}
		else if(pageType == 3) {
			//forget password
			headerTitle = "找回密码";
			buttonTitle = "找回密码";
			codeType = "2";
		}
		findViewById(R.id.clearPhone).setOnClickListener(this);
		
		Button btnTitle = (Button) findViewById(R.id.buttonLeft);
		btnTitle.setText(headerTitle);
		btnTitle.setOnClickListener(this);
		
		phoneInput = (EditText) findViewById(R.id.phoneNumber);
		passwordInput = (EditText) findViewById(R.id.password);
		codeInput = (EditText) findViewById(R.id.verifyCode);
		codeStatusIcon = (ImageView) findViewById(R.id.codeStatus);
		// Hidden until checkVerifyCode has a full-length code to judge.
		codeStatusIcon.setVisibility(View.INVISIBLE);
		submitButton = (RKRegistButton) findViewById(R.id.buttonSubmit);
		submitButton.setOnClickListener(this);
		submitButton.setNormalTitle(buttonTitle);
		
		findViewById(R.id.qqzone_login).setOnClickListener(this);
		
		passwordContainer = (ViewGroup) findViewById(R.id.passwordContainer);
		passwordContainer.setVisibility(View.VISIBLE);
		
		// Both watchers are given this activity so they can reach its fields.
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));
		codeInput.addTextChangedListener(new CodeTextWatcher(this));
	}
	
	//Shows whether the entered code matches the one sent to the entered phone number
	static boolean checkVerifyCode(RegistActivity activity) {
		boolean matched = false;
		String phone = activity.phoneInput.getText().toString();
		String code = activity.codeInput.getText().toString();
		// Example: 5 digits only hides the icon, with no error toast. From 6 characters on,
		// including longer input, the code is compared.
		if(code.length() < 6) {
			activity.codeStatusIcon.setVisibility(View.GONE);
		}
		else if(phone.equals(activity.phoneNumber) && code.equals(activity.sentCode)) {
			activity.codeStatusIcon.setImageResource(R.drawable.icon_right);
			activity.codeStatusIcon.setVisibility(View.VISIBLE);
			matched = true;
		}
		else {
			activity.codeStatusIcon.setImageResource(R.drawable.icon_error);
			activity.codeStatusIcon.setVisibility(View.VISIBLE);
			ToastUtils.showToast("验证码输入错误");
		}
		return matched;
	}
	
	private void requestVerifyCode() {
		// Clearing first stops the previous code from matching while the new request is pending.
		sentCode = null;
		phoneNumber = phoneInput.getText().toString();
		if(dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.setMessage("加载中");
		dialog.show();
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("m", "getvcode");
		hashMap.put("type", codeType);
		hashMap.put("phoneno", phoneInput.getText().toString());
		// Mode 1 makes the reply land in the first branch of onResult.
		requestWithMode(hashMap, 1);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.buttonLeft:
			onBackPressed();
			break;
		case R.id.clearPhone:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0); 
			break;
		case R.id.buttonSubmit: {
			// Only states 2, 3 and 5 act here; a click in any other state does nothing.
			switch (submitButton.getState()) {
			case 2:
				//获取验证码
				requestVerifyCode();
				// The first request moves the button to state 3. Later clicks in state 3 request
				// again without changing state.
				submitButton.setState(3);
				break;
				
			case 3:
				requestVerifyCode();
				break;
				
			case 5:
				String password = passwordInput.getText().toString();
				boolean validate = true;
				if(StringUtils.isEmpty(password)){
					ToastUtils.showToast("请输入密码");
					validate = false;
				} else if(password.length() < 6){
					ToastUtils.showToast("密码长度不能小于6位");
					validate = false;
				}
				if(validate){
					if(dialog == null){
						dialog = new LoadingDialog(this);
					}
					dialog.setMessage("加载中");
					dialog.show();
					HashMap<String, String> hashMap = new HashMap<String, String>();
					// Registration sends sign with password and roletype. Both password flows send
					// resetpwd with newpwd.
					if(pageType == 1) {
						//Regist
						hashMap.put("m", "sign");
						hashMap.put("password", passwordInput.getText().toString());
						if(gender == null) {
							gender = SettingPrefs.getInstance(this).getGender();
						}
						hashMap.put("roletype", gender);
					}
					else {
						//modify or forget password
						hashMap.put("m", "resetpwd");
						hashMap.put("newpwd", passwordInput.getText().toString());
					}
					// Uses the number the code was sent to, which checkVerifyCode requires to
					// equal the field's text for a match.
					hashMap.put("phoneno", phoneNumber);
					// Mode 2 routes the reply to the submit branch of onResult.
					requestWithMode(hashMap, 2);
				}
			}
			break;
		}
		case R.id.qqzone_login: 
			if(dialog == null) {
				dialog = new LoadingDialog(this);
			}
			dialog.setMessage("正在验证");
			dialog.show();
			
			// Created once and reused for later taps, with this activity as its callback.
			if(qzoneLogin == null) {
				qzoneLogin = new QzoneLogin(this);
				qzoneLogin.setListener(this);
			}
			qzoneLogin.startLogin();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the button's countdown so it does not outlive the activity.
		submitButton.cancelCountdown();
		super.onDestroy();
	}
	
	private QzoneLogin qzoneLogin;
	
	@Override
	public final void onLoginFailure() {
		// The dialog may never have been created if sign-in was not started from this screen's
		// buttons.
		if(dialog != null) {
			dialog.hide();
		}
		ToastUtils.showToast("验证失败");
	}

	@Override
	public final void onLoginDismiss() {
		if(dialog != null) {
			dialog.hide();
		}
	}

	@Override
	public final void onLoginSuccess() {
		//request to login
		if(dialog == null) {
			dialog = new LoadingDialog(this);
		}
		dialog.setMessage("正在登录");
		dialog.show();
		// The sign-in parameters come from qzoneLogin, and mode 3 routes the reply to the last
		// branch of onResult.
		HashMap<String, String> hashMap = qzoneLogin.buildLoginParams();
		requestWithMode(hashMap, 3);
	}

	@Override
	public final void onResult(RequestResult result) {
		// The loading dialog is hidden for every reply, before any branch runs.
		if(dialog != null) {
			dialog.hide();
		}
		if(result.getStatus() == 1) { //request to get verify code
			if(result.getResultCode() == LoadState.SUCCESS) {
				try {
					JSONObject obj = new JSONObject(result.getMessage());
					int status = obj.getInt("status");
					String res = obj.getString("result");
					// On success the code is stored and the button moves to state 4. Otherwise the
					// server's result text is shown as the error.
					if(status > 0) {
						sentCode = res;
						ToastUtils.showToast("验证码已发送至您的手机");
						submitButton.setState(4);
					}
					else {
						ToastUtils.showToast(res);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showLoadFail();
				}
			}
			else {
				ToastUtils.showLoadFail();
			}
		}
		else if(result.getStatus() == 2) { //request to complete regist or modify password
			if(result.getResultCode() == LoadState.SUCCESS) {
				try {
					JSONObject obj = new JSONObject(result.getMessage());
					int status = obj.getInt("status");
					String res = obj.getString("result");
					// On success a dialog tells the user the account is the phone number, and
					// MobileResultListener handles its confirm button.
					if(status > 0) {
						String title;
						if(pageType == 1) {
							title = "注册成功";
						}
						else {
							title = "修改成功";
						}
						WarningDialog warningDialog = new WarningDialog(this);
						warningDialog.setTitle(title);
						warningDialog.setMessage("您的账号就是您的手机号");
						warningDialog.setConfirmListener(new MobileResultListener(this));
						warningDialog.show();
						String password = passwordInput.getText().toString();
						// Only the password flows touch UserPrefs; the stored password is written
						// only when it differs from the new one.
						if(pageType != 1) {
							UserPrefs userPrefs = UserPrefs.create(getApplicationContext());
							String oldPassword = userPrefs.prefs.getString("password", null);
							if(!password.equals(oldPassword)) {
								//save the new password over the stored one
								userPrefs.setPassword(password);
							}
						}
					}
					else {
						ToastUtils.showToast(res);
					}
				} catch (JSONException e) {
					ToastUtils.showLoadFail();
					e.printStackTrace();
				}
			}
			else {
				ToastUtils.showLoadFail();
			}
		}
		else if(result.getStatus() == 3) { //request to login
			// A null user with a nonzero status shows the server's own message; a status of 0
			// shows the generic load failure.
			UserInfo user = qzoneLogin.parseLoginResponse(result);
			if(user != null) {
				Intent data = new Intent();
				data.putExtra("user", user);
				// The caller receives the parsed user under the user extra, with result code 112.
				setResult(112, data);
				finish();
			}
			else if(qzoneLogin.getStatus() != 0) {
				ToastUtils.showToast(qzoneLogin.getResult());
			}
			else {
				ToastUtils.showLoadFail();
			}
		}
	}

}
