package com.telrono.safeperiod.modules.forum.widgets.searchview;

/**
 * 搜索历史记录底部Button点击接口
 */
public interface OnBottomClickListener {
}
