/*
 * Reloads HomeFragment's settings on every local broadcast it receives. Only when the intent's
 * boolean "change" extra is true does it also pass the new cycle values to the calendar and redraw
 * the home summary.
 */
package com.telrono.safeperiod.modules.homepage.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class DateChangeReceiver extends BroadcastReceiver
{
    final HomeFragment fragment;

    DateChangeReceiver(HomeFragment fragment)
    {
        this.fragment = fragment;
    }
                
    @Override
    public final void onReceive(Context context, Intent intent)
    {                
        this.fragment.loadSettings();
        
        if (intent.getBooleanExtra("change", false))
        {
            this.fragment.calendarFlipper.setNeedPeriod(true, this.fragment.cycleLength, this.fragment.periodLength, this.fragment.periodStartDate);
            this.fragment.refreshDisplay();
        }
    }
}
