package com.telrono.safeperiod.modules.forum.activities;

/**
 * Keeps the content to 1000 characters and shows how many are left.
 */
final class ContentLengthWatcher extends LengthWatcher {

	ContentLengthWatcher(AddPostActivity activity) {
		super(activity.contentCounter, 1000);
	}
}
