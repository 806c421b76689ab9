/*
 * Callback through which a list adapter reports a row about to be removed.
 */
package com.telrono.safeperiod.modules.msg.adapters;

/**
 * 条目移除监听器
 */
public interface ItemRemovedListener {
    void onItemRemoved(int position);
}
