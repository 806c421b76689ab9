package com.telrono.safeperiod.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import java.util.Calendar;

/**
 * Two month grids (RKCalendarView) in a ViewFlipper: the next or previous month is drawn on the
 * hidden grid, which is then shown. Tells its listener the month shown and the day tapped.
 */
public class RKCalendarFlipper extends ViewFlipper implements OnDateSelectedListener {
	private RKCalendarView[] views;
	private Calendar month = Calendar.getInstance();
	private CalendarChangeListener listener;

	public RKCalendarFlipper(Context context) {
		this(context, null);
	}

	public RKCalendarFlipper(Context context, AttributeSet attrs) {
		super(context, attrs);
		views = new RKCalendarView[] { new RKCalendarView(context), new RKCalendarView(context) };
		for (RKCalendarView view : views) {
			view.setCellSelectedListener(this);
			addView(view);
		}
		month.set(Calendar.DAY_OF_MONTH, 1);
	}

	public void setOnRKCalendarChangedListener(CalendarChangeListener listener) {
		this.listener = listener;
	}

	/** month is 0-based, as Calendar.MONTH. */
	public void setSelectedDay(int year, int month, int day) {
		for (RKCalendarView view : views) {
			view.setSelectedDay(year, month, day);
		}
	}

	/** Marks the days by the cycle of interval days whose period of menstrualDays starts on firstDay. */
	public void setNeedPeriod(boolean needPeriod, int interval, int menstrualDays, Calendar firstDay) {
		for (RKCalendarView view : views) {
			view.setNeedPeriod(needPeriod);
			view.setInterval(interval);
			view.setMenstrualDays(menstrualDays);
			view.setFirstDay(firstDay);
			view.refreshCells();
		}
	}

	@Override
	public void showNext() {
		turn(1);
	}

	@Override
	public void showPrevious() {
		turn(-1);
	}

	private void turn(int months) {
		month.add(Calendar.MONTH, months);
		views[1 - getDisplayedChild()].showDate(month);
		setDisplayedChild(1 - getDisplayedChild());
		if (listener != null) {
			listener.onMonthChanged((Calendar) month.clone());
		}
	}

	@Override
	public void onDateSelected(Calendar date) {
		views[1 - getDisplayedChild()].setSelectedCalendar(date);
		if (listener != null) {
			listener.onDaySelected(date);
		}
	}
}
