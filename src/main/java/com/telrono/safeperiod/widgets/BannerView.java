/*
 * Shows a banner of pages built from key/value pairs. Each value becomes an image page through
 * BannerPagerAdapter, the selected page's key is shown as the title, and the pager starts
 * scrolling on its own. dispatchTouchEvent sorts touches into taps and drags, so a tap reports the
 * current page's pair through onClick while drags stay with the pager. setDatas must run before
 * any tap or page change, because both read the stored list.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrinor.library.widgets.CirclePageIndicator;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.SerializablePair;

import java.util.ArrayList;

/**
 * Banner视图
 *
 */
public final class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, View.OnClickListener {
    private OnBannerClickListener listener;
    private RKSlideView viewPager;
    private CirclePageIndicator indicator;
    private TextView titleView;
    private ArrayList<? extends SerializablePair> datas;
    private float downX;
    private float downY;
    
    /**
     * Stays true from ACTION_DOWN until the finger moves more than 10 px or onTouchEvent runs;
     * ACTION_UP passes the event on as a click only while it is true.
     */
    boolean isClick = true;
    
    public BannerView(Context context) {
        super(context);
        FrameLayout layout = (FrameLayout) View.inflate(context, R.layout.view_focus, null);
        addView(layout);
        viewPager = (RKSlideView) layout.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) layout.findViewById(R.id.indicator);
        indicator.setStrokeWidth(0.0F);
        indicator.setPageCircleColor(Color.WHITE);
        titleView = (TextView) layout.findViewById(R.id.title);
        setOnClickListener(this);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asks the parent not to intercept at the start of every event, so horizontal swipes reach
        // the pager; the cases below may lift this again.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN: {
            downX = ev.getX();
            downY = ev.getY();
            isClick = true;
            super.onTouchEvent(ev);
            break;
        }
        case MotionEvent.ACTION_MOVE: {
            float x = ev.getX();
            float y = ev.getY();
            // Movement past 10 px on either axis turns the gesture into a drag; for example,
            // moving 3 px right and 12 px down ends the tap.
            if (Math.abs(y - downY) > 10 || Math.abs(x - downX) > 10) {
                isClick = false;
            }
            // A drag that is more vertical than horizontal, such as 12 px down against 3 px
            // across, lets the parent intercept and scroll.
            if (Math.abs(y - downY) > Math.abs(x - downX))
                getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        case MotionEvent.ACTION_UP:
            if (isClick) {
                super.onTouchEvent(ev);
            } else {
                setPressed(false);
            }
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_CANCEL: {
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        }
        }
        // Every event still goes through normal dispatch, so the pager child gets the swipe
        // whatever was decided above.
        return super.dispatchTouchEvent(ev);
    }
    
    @Override
    public void onClick(View v) {
        if (listener != null && datas != null && datas.size() > 0) {
            // The pager's current index picks the pair, so page i must match datas.get(i) as built
            // in setDatas.
            SerializablePair data = datas.get(viewPager.getCurrentItem());
            listener.onItemClicked(data);
        }
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {}
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    
    @Override
    public void onPageSelected(int position) {
        SerializablePair data = datas.get(position);
        titleView.setText(data.key);                                                               
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any event reaching this view's own touch handling marks the gesture as not a click; an
        // exception from the base handler is printed and the event is still reported as handled.
        isClick = false;
        boolean result = true;
        try {
            result = super.onTouchEvent(event);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }
    
    /**
     * 
     * 设置数据
     * 
     * @param datas 数据
     */
    public void setDatas(ArrayList<? extends SerializablePair> datas) {
        this.datas = datas;
        // Needs at least one pair, since get(0) throws on an empty list; the first page's title is
        // set here directly.
        titleView.setText(this.datas.get(0).key);
        // 创建banner适配器
        BannerPagerAdapter banner = new BannerPagerAdapter(getContext());
        viewPager.setAdapter(banner);
        // Each pair's value becomes one page, in list order, which keeps page indexes aligned with
        // datas.
        ArrayList<String> list = new ArrayList<String>();
        for (SerializablePair p : this.datas) {
            list.add(p.value);
        }
        banner.setItems(list);
        // The adapter must be on the pager, with its pages, before the indicator binds to it and
        // measures its width from their count.
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(this);
        viewPager.startAutoScroll();
    }
    
    /**
     * 
     * 设置监听
     * 
     * @param listener 监听器
     */
    public void setListener(OnBannerClickListener listener) {
        this.listener = listener;
    }
    
}
