package com.telrono.safeperiod.modules.msg.model;

import com.telrono.safeperiod.base.SerializablePair;

import java.io.Serializable;

/**
 * 新闻条目 (also a subcategory: mid and title). As a SerializablePair the banner shows key
 * (the title) and value (the image address).
 */
public class NewsItem extends SerializablePair implements Serializable {
	public String mid;
	public String cid;
	public String title;
	public String summary;
	public String iconUrl;
	public String origin;
	public String publishTime;
	public long publishTimeMillis;
	public String shareUrl;
	public int commentNum;
	public int readNum;
	public String body;
	public boolean isNews = true;
	public boolean hasImage = true;
	/** Horoscope values (modules/luck), one per key of the luck answer and column of Tlucks. */
	public String luckZh;
	public String luckYs;
	public String luckSz;
	public String luckXz;
	public String luckGs;
	public String luckAq;
	public String luckGz;
	public String luckCy;
	public String luckJk;
	public String luckQz;
	public String luckZn;
	public String luckZt;
	public String luckXx;
}
