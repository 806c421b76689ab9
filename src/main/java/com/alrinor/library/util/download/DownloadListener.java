/*
 * Callbacks for a download's lifecycle, each keyed by the task's notification id.
 */
package com.alrinor.library.util.download;

public interface DownloadListener {

	public void onStart(int notificationId);

	public void onProgress(int notificationId, int progress);

	public void onComplete(int notificationId);

	public void onError(int notificationId);

}
