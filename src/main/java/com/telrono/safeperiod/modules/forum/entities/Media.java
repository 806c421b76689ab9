/*
 * Holds one media item of a reply: an id, an image URL and a video URL.
 */
package com.telrono.safeperiod.modules.forum.entities;

/**
 * 多媒体信息实体
 * 
 */
public class Media {

	public int id;

	/**
	 * 图片url
	 */
	public String imgUrl;

	/**
	 * 视频url
	 */
	public String videoUrl;
}
