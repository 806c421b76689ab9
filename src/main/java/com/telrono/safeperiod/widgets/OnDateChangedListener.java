/*
 * Receives the picked date, with month and day counted from 1.
 */
package com.telrono.safeperiod.widgets;

public interface OnDateChangedListener {
    
    void onDateChanged(int year, int month, int day);
    
}
