/*
 * Receives the string chosen on the selection wheel popup.
 */
package com.telrono.safeperiod.widgets;

/**
 * 值选中事件
 *
 */
public interface OnValueSelectedListener {
    
    void onValueSelected(String value);
}
