package com.telrono.safeperiod.modules.forum.activities;

import android.os.Handler;

class PostHandler extends Handler {

	private PostHandler() {
	}

	/**
	 * The byte argument is ignored; it only routes to the private constructor.
	 */
	PostHandler(byte x) {
		this();
	}

}
