/*
 * Serializable record of a forum section, which can hold child sections in items. Its flag fields
 * are ints, with FALSE and TRUE named below, and plateType holds a code such as the PLATE_TYPE
 * constants.
 */
package com.telrono.safeperiod.modules.forum.entities;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 版块实体
 * 
 */
public class Topic implements Serializable {

	private static final long serialVersionUID = 1L;
	public String topicId;

	public String title;

	public String summary;

	/**
	 * 图标url
	 */
	public String iconUrl;

	/**
	 * 是否收藏
	 */
	public int isCollect;

	/**
	 * 版块类型
	 */
	public String plateType;

	/**
	 * Starts at 1 (TRUE) until data sets it, while isDefaultTopic starts at FALSE.
	 */
	public int isSuggest = 1;

	public int[] index;

	public int isDefaultTopic = FALSE;

	public int isTopic;

	/**
	 * 最后更新时间
	 */
	public long saveTime;

	/**
	 * 收藏数量
	 */
	public int collectNum;

	public int requestStatus;

	public ArrayList<Topic> items;

	/**
	 * 普通版块
	 */
	public static final String PLATE_TYPE_NORMAL = "N";

	/**
	 * 娱乐版块
	 */
	public static final String PLATE_TYPE_ENTERTAINMENT = "C";

	/**
	 * 官方版块
	 */
	public static final String PLATE_TYPE_OFFICIAL = "G";

	/**
	 * Values for the int flag fields, such as isDefaultTopic.
	 */
	public static final int FALSE = 0;

	public static final int TRUE = 1;

}
