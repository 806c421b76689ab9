/*
 * A TextWatcher that acts only after each edit: it cuts any text past max and writes max minus the
 * remaining length into counter, so the title and content watchers differ only in counter and
 * limit.
 */
package com.telrono.safeperiod.modules.forum.activities;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

/**
 * Keeps a field to max characters and shows in counter how many are left.
 */
class LengthWatcher implements TextWatcher {

	private final TextView counter;
	private final int max;

	LengthWatcher(TextView counter, int max) {
		this.counter = counter;
		this.max = max;
	}

	@Override
	public final void afterTextChanged(Editable s) {
		// Deleting re-enters afterTextChanged with the shorter text; with max 20, a 25-character
		// paste loses 5 and counter shows 0.
		if (s.length() > max) {
			s.delete(max, s.length());
		}
		counter.setText(String.valueOf(max - s.length()));
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
