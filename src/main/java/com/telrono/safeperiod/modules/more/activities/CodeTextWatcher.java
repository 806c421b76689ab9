package com.telrono.safeperiod.modules.more.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class CodeTextWatcher implements TextWatcher {
	
	final RegistActivity activity;
	
	CodeTextWatcher(RegistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		// A code counts as complete at exactly 6 characters. When it matches the code sent to the
		// entered phone the button goes to 5, as in PhoneTextWatcher.
		if (activity.codeInput.getText().toString().length() == 6) {
			if(RegistActivity.checkVerifyCode(activity)){
				activity.submitButton.setState(5);
			}else{
				activity.submitButton.setState(3);
			}
		}else{
			// 按钮状态为2时保持不变
			if (activity.submitButton.getState() != 2) {
				activity.submitButton.setState(3);
			}
			activity.codeStatusIcon.setVisibility(View.GONE);// 验证码不足6位时隐藏提示
		}
	}
}
