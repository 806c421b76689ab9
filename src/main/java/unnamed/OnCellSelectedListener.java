package unnamed;

import com.telrono.safeperiod.controls.RKCalendarCell;

/**
 * RKCalendarCell reports a tap to its calendar view through this.
 */
public interface OnCellSelectedListener {

	void onCellSelected(RKCalendarCell cell);
}
