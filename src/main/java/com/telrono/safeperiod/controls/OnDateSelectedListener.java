package com.telrono.safeperiod.controls;

import java.util.Calendar;

/**
 * RKCalendarView reports the date of a tapped day of its month through this.
 */
public interface OnDateSelectedListener {

	void onDateSelected(Calendar date);
}
