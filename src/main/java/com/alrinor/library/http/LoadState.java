package com.alrinor.library.http;

/**
 * Worker threads set only LOAD_FAIL or SUCCESS. App sets UNCONNECT when there is no network.
 */
public enum LoadState {
	UNCONNECT, // 未连接网络
	LOADING, // 加载中
	LOAD_FAIL, // 加载失败
	NODATA, // 无数据
	SUCCESS;
}
