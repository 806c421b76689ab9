package com.telrono.safeperiod.modules.more.model;

import com.alrinor.library.util.download.DownloadTask;

/**
 * 推荐应用 (one entry of getApps, with its download)
 */
public class AppInfo {

	public int id;
	public String name;
	public String downloadUrl;
	public String imgUrl;
	public String packageName;
	public String className;
	public int version;
	public String content;
	public DownloadTask downloadTask;
	/** 1 not downloaded, 2 installed, 3 downloaded, 4 paused, 5 downloading */
	public int state;
	public int progress;
}
