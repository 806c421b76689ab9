package com.telrono.safeperiod.widgets;

import com.telrono.safeperiod.base.SerializablePair;

/**
 * Banner项点击事件
 *
 */
public interface OnBannerClickListener {
    /**
     * 点击
     * 
     * @param data 点击的项
     */
    void onItemClicked(SerializablePair data);
}
