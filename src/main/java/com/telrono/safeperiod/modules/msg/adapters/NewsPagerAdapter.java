/*
 * Pager adapter that turns a list of news categories into one MsgListFragment page each, titled by
 * the category name. setChannels replaces the list and refreshes the pager.
 */
package com.telrono.safeperiod.modules.msg.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrono.safeperiod.modules.msg.fragments.MsgListFragment;
import com.telrono.safeperiod.modules.msg.model.NewsCategory;

import java.util.ArrayList;

/**
 * 新闻布局适配器
 */
public final class NewsPagerAdapter extends FragmentPagerAdapter {

    /**
     * 栏目集合
     */
    private ArrayList<NewsCategory> channels = new ArrayList<NewsCategory>();

    public NewsPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    /**
     * Copies the given entries into the adapter's own list, so later changes to the caller's list
     * are not seen.
     */
    public final void setChannels(ArrayList<NewsCategory> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        this.notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        return channels.size();
    }

    @Override
    public final Fragment getItem(int position) {
        // A new fragment is built on each call from the category's id, items and name.
        MsgListFragment fragment = MsgListFragment.newInstance(channels.get(position).id);
        fragment.setCategories(channels.get(position).items, channels.get(position).name);
        return fragment;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        return this.channels.get(position).name;
    }
}
