package com.telrono.safeperiod.modules.forum.activities;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the content to 1000 characters and shows how many are left.
 */
final class ContentLengthWatcher implements TextWatcher {

	private static final int MAX = 1000;

	final AddPostActivity activity;

	ContentLengthWatcher(AddPostActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		if (s.length() > MAX) {
			s.delete(MAX, s.length());
		}
		activity.contentCounter.setText(String.valueOf(MAX - s.length()));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
