/*
 * Holds the row views looked up once in NewsSlideAdapter.createItemView so that bindView can fill
 * them; icon is null for icon-less rows.
 */
package com.telrono.safeperiod.modules.msg.adapters;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

    /**
     * 阅读量文本框
     */
    TextView readCount;

    /**
     * 摘要文本框
     */
    TextView summary;

    /**
     * 标题文字框
     */
    TextView title;

    /**
     * 新闻图片
     */
    ImageView icon;

    final NewsSlideAdapter adapter;

    ViewHolder(NewsSlideAdapter adapter) {
        this.adapter = adapter;
    }
}
