/*
 * One news channel: its id, its name and the articles listed under it.
 */
package com.telrono.safeperiod.modules.msg.model;

import java.util.ArrayList;

/**
 * 新闻栏目
 */
public final class NewsCategory {
    public String id;
    public String name;
    public ArrayList<NewsItem> items;
}
