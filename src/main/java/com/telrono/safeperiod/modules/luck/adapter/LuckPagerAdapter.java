/*
 * Pages one LuckPageFragment per NewsCategory, keyed by the category id, and titles each page with
 * the category name. setGroups replaces the list and notifies the pager. FragmentPagerAdapter
 * reuses a fragment it has already made for a position, so getItem runs only when none exists yet.
 */
package com.telrono.safeperiod.modules.luck.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telrono.safeperiod.modules.luck.fragments.LuckPageFragment;
import com.telrono.safeperiod.modules.msg.model.NewsCategory;

import java.util.ArrayList;

public final class LuckPagerAdapter extends FragmentPagerAdapter
{
	private ArrayList<NewsCategory> groups = new ArrayList<NewsCategory>();
	
    public LuckPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }
    
    public final void setGroups(ArrayList<NewsCategory> groups)
    {
    	this.groups.clear();
    	this.groups.addAll(groups);
    	notifyDataSetChanged();
    }

    @Override
    public final int getCount()
    {
        return groups.size();
    }

    @Override
    public final Fragment getItem(int position)
    {
        return LuckPageFragment.newInstance(groups.get(position).id);
    }

    @Override
    public final CharSequence getPageTitle(int position)
    {
        return groups.get(position).name;
    }
}
