/*
 * Declares an empty listener type that PeriodCalendarView accepts through setMonthChangedListener.
 */
package com.telrono.safeperiod.controls;

public interface MonthChangedListener
{
}
