/*
 * Moves DownloadTask callbacks from the executor thread to the main thread by posting
 * ProgressRunnable or CompleteRunnable for this listener's URL on ImageLoader's main handler.
 */
package com.alrinor.library.imageloader;

final class MainThreadDownloadListener implements DownloadListener
{
	
	final ImageLoader  imageLoader;
	private final String url;

	MainThreadDownloadListener(ImageLoader imageLoader, String url)
	{
		this.imageLoader = imageLoader;
		this.url = url;
	}
	
	/**
	 * 下载失败时以空路径走完成流程
	 */
	@Override
	public final void onFailed()
	{
		// Failure reuses the completion path with a null file path, so waiting requests still
		// leave the pending map and get their resource images.
		onSuccess(null);
	}
	
	/**
	 * <p>
	 * 
	 * @param progress
	 *            进度百分比
	 */
	@Override
	public final void onProgress(int progress)
	{
		ProgressRunnable runnable = new ProgressRunnable(this, url, progress);
		imageLoader.mainHandler.post(runnable);
	}
	
	/**
	 * 图片下载完成回调函数
	 * @param filePath 下载图片文件所在路径
	 */
	@Override
	public final void onSuccess(String filePath)
	{
		CompleteRunnable runnable = new CompleteRunnable(this, url, filePath);
		imageLoader.mainHandler.post(runnable);
	}
	
}
