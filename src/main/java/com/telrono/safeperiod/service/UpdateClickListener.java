/*
 * Holds the service and download URL given at construction and, on confirm, passes both to the
 * static RKCheckVersionService.startDownload.
 */
package com.telrono.safeperiod.service;

import com.alrinor.library.widgets.OnConfirmListener;

/**
 * The update dialog's button: downloads the new version.
 */
final class UpdateClickListener implements OnConfirmListener {

	private final RKCheckVersionService service;
	private final String url;

	UpdateClickListener(RKCheckVersionService service, String url) {
		this.service = service;
		this.url = url;
	}

	@Override
	public void onConfirm() {
		RKCheckVersionService.startDownload(service, url);
	}
}
