package com.alrinor.library.imageloader;

/**
 * 图片加载回调
 */
public interface LoadCallback
{
	
}
