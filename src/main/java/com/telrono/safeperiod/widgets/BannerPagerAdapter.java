/*
 * Supplies one full-size, center-cropped ImageView page per string, loading that string's image
 * through the image loader with a placeholder shown until it arrives. Each page object is the view
 * itself, so isViewFromObject compares by identity and destroyItem removes the object from the
 * container.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alrinor.library.imageloader.ImageLoader;
import com.telrono.safeperiod.R;

import java.util.ArrayList;

/**
 * Banner页面适配器
 *
 */
public final class BannerPagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> items;
    
    public BannerPagerAdapter(Context context) {
        this.context = context;
        items = new ArrayList<String>();
    }
    
    /**
     * Copies into the adapter's own list instead of keeping the caller's list, then notifies the
     * pager so it re-reads getCount.
     */
    public void setItems(ArrayList<String> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
    
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    
    @Override
    public int getCount() {
        return items.size();
    }
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView iv = new ImageView(context);
        iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // 加载图片
        ImageLoader.getInstance().displayImageWithDefault(items.get(position), iv, R.drawable.placeholder_focus);
        container.addView(iv);
        return iv;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    
}
