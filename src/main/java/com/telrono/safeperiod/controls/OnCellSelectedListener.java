package com.telrono.safeperiod.controls;

/**
 * RKCalendarCell reports a tap to its calendar view through this.
 */
public interface OnCellSelectedListener {

	void onCellSelected(RKCalendarCell cell);
}
