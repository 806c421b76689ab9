/*
 * Runs on the main thread for each progress step and calls checkCallback on every request still
 * waiting on the URL.
 */
package com.alrinor.library.imageloader;

import java.util.LinkedList;

final class ProgressRunnable implements Runnable
{

	final MainThreadDownloadListener parent;
	
	private final int                progress;
	private final String             url;
	
	ProgressRunnable(MainThreadDownloadListener parent, String url, int progress)
	{
		this.parent = parent;
		this.url = url;
		this.progress = progress;
	}
	
	@Override
	public final void run()
	{
		// Uses get, not remove, so the list stays for CompleteRunnable to drain.
		final LinkedList<LoadRequest> reqList = parent.imageLoader.pendingRequests.get(url);
		
		for (final LoadRequest req : reqList)
		{
			req.checkCallback();
		}
	}
	
}
