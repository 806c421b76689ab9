/*
 * An article without an image: the constructor clears the inherited hasImage flag.
 */
package com.telrono.safeperiod.modules.msg.model;

/**
 * 无图文章
 */
public final class PlainNewsItem extends NewsItem {
	public PlainNewsItem() {
		hasImage = false;
	}
}
