package com.alrinor.library.util;

public interface ProgressListener {

	/**
	 * 监听进度
	 * 
	 * @param percent
	 */
	public void onProgress(int percent);

}
