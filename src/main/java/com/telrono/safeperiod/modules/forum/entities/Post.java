/*
 * Serializable record of one forum post. ForumFragment builds one from each JSON entry of the post
 * list and sends it to PostActivity as the "post" extra. The flag fields are ints rather than
 * booleans.
 */
package com.telrono.safeperiod.modules.forum.entities;

import java.io.Serializable;

/**
 * 帖子实体
 * 
 */
public class Post implements Serializable {

	private static final long serialVersionUID = 1L;
	public String id;

	public String postid;

	/**
	 * 版块id
	 */
	public String topicId;

	/**
	 * 标题
	 */
	public String title;

	public String readedNum;

	/**
	 * 内容
	 */
	public String content;

	/**
	 * 是否精华
	 */
	public int isRefined;

	/**
	 * 是否置顶
	 */
	public int isTop;

	/**
	 * 是否新帖
	 */
	public int isNew;

	/**
	 * 是否热帖
	 */
	public int isHot;

	/**
	 * 图像url
	 */
	public String iconUrl;

	/**
	 * 用户昵称
	 */
	public String nickname;

	/**
	 * 用户图像url
	 */
	public String userIcon;

	/**
	 * 用户名
	 */
	public String userName;

	/**
	 * 是否已收藏
	 */
	public int isCollect;

	/**
	 * 发表时间
	 */
	public String publishTime;
	
	public int hasImage;
	
	/**
	 * PostVideoFullScreenListener sends this as the "path" extra when the video is opened full
	 * screen.
	 */
	public String videoUrl;
	public int hasVideo;
}
