package com.telrono.safeperiod.modules.forum.activities;

/**
 * Keeps the title to 20 characters and shows how many are left.
 */
final class TitleLengthWatcher extends LengthWatcher {

	TitleLengthWatcher(AddPostActivity activity) {
		super(activity.titleCounter, 20);
	}
}
