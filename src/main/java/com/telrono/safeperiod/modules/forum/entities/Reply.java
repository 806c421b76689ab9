/*
 * Holds one entry of a post's reply list: content, media items, floor, author and time.
 * targetReply links to the reply it answers, so replies can nest. Unlike Post, it is not
 * Serializable.
 */
package com.telrono.safeperiod.modules.forum.entities;

import java.util.ArrayList;

/**
 * 回复列表项实体
 * 
 */
public class Reply {

	public int id;

	public String topicId;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * 多媒体信息数组
	 */
	public ArrayList<Media> media;

	/**
	 * 第几楼
	 */
	public String floor;

	/**
	 * 用户图像url
	 */
	public String userIcon;

	/**
	 * 用户昵称
	 */
	public String nickname;

	/**
	 * 用户名
	 */
	public String userName;
	
	/**
	 * 发表时间
	 */
	public String publishTime;
	
	/**
	 * 位置
	 */
	public int position;

	/**
	 * 回复关联
	 */
	public Reply targetReply;

	/**
	 * 是否屏蔽
	 */
	public int isNotDisturbed;
	

	/**
	 * 是否可见
	 */
	public int isVisible;

}
