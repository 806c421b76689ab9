package com.telrono.safeperiod.modules.forum.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the title to 20 characters and shows how many are left.
 */
final class TitleLengthWatcher implements TextWatcher {

	private static final int MAX = 20;

	final AddPostActivity activity;

	TitleLengthWatcher(AddPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > MAX) {
			s.delete(MAX, s.length());
		}
		activity.titleCounter.setText(String.valueOf(MAX - s.length()));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
