package com.telrono.safeperiod.controls;

import java.util.Calendar;

/**
 * What RKCalendarFlipper tells its screen: the month shown and the day tapped.
 */
public interface CalendarChangeListener {

	void onMonthChanged(Calendar month);

	void onDaySelected(Calendar day);
}
