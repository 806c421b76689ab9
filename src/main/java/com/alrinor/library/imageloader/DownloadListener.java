package com.alrinor.library.imageloader;

/**
 * Events of one image download, called on the download thread.
 */
public interface DownloadListener
{
	
	public void onFailed();
	
	public void onProgress(int progress);
	
	public void onSuccess(String filePath);
	
}
