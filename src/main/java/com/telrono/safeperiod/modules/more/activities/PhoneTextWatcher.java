package com.telrono.safeperiod.modules.more.activities;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneTextWatcher implements TextWatcher {
	
	final RegistActivity activity;
	
	PhoneTextWatcher(RegistActivity activity) {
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
		// Reads the field itself rather than s. Eleven characters plus a matching code gives
		// state 5; without it, state 2.
		if (activity.phoneInput.getText().toString().length() == 11) {
			if(RegistActivity.checkVerifyCode(activity)){
				activity.submitButton.setState(5);
			}else{
				activity.submitButton.setState(2);
			}
		}else{
			activity.submitButton.setState(1);
		}
	}
}
