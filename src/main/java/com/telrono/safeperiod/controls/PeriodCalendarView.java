/*
 * Draws a month as a fixed grid of 42 DayCell views in six week rows, starting at the week start
 * on or before the 1st. Each cell is marked as today, weekend or in-month, and also gets a
 * menstrual-cycle stage when needPeriod is set. init and setDisplayedMonth set monthStart,
 * rewindToWeekStart derives cursor from it, and refreshCells walks the cells from cursor one day
 * at a time. The cycle setters and setNeedPeriod only store values, so they must be called before
 * the next refreshCells or setDisplayedMonth; with needPeriod on, firstDay must be non-null and
 * interval non-zero. Clicks on in-month cells update selectedCalendar and are passed to the
 * DateSelectedListener.
 */
package com.telrono.safeperiod.controls;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.telrono.safeperiod.modules.homepage.fragments.CycleStage;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;

public final class PeriodCalendarView extends LinearLayout implements CellClickListener
{
	/**
	 * Filled lazily by getDayTypeOrdinals and shared by all instances; maps a CycleStage ordinal
	 * to a case number of the switch in refreshCells.
	 */
	private static int[] dayTypeOrdinals;
	/**
	 * All 42 cells in row-major order, so cell i shows the date i days after cursor.
	 */
	private ArrayList<DayCell> cells;
	private Context context;
	/**
	 * Date of the top-left cell, set by rewindToWeekStart.
	 */
	private Calendar cursor;
	/**
	 * Set once in init and not updated later, so the today mark stays on the day the view was
	 * built.
	 */
	private Calendar today;
	private boolean needPeriod;
	private Calendar firstDay;
	private Calendar cellDate;
	private int interval;
	private int menstrualDays;
	/**
	 * First day of the displayed month at 00:00:01; its MONTH field decides which cells count as
	 * in-month.
	 */
	private Calendar monthStart;
	private DayCell selectedCell;
	private DateSelectedListener cellSelectedListener;
    private MonthChangedListener monthChangedListener;
    /**
     * The selection kept as a date, so refreshCells can highlight the matching cell again after
     * the grid is rebuilt.
     */
    private Calendar selectedCalendar;
	/**
	 * Calendar.SUNDAY; rewindToWeekStart also handles 2, Monday.
	 */
	private int firstDayOfWeek = 1;
	
	public PeriodCalendarView(Context context)
	{
		super(context);
		cursor = Calendar.getInstance();
		today = Calendar.getInstance();
		monthStart = Calendar.getInstance();
		cellDate = Calendar.getInstance();
		needPeriod = false;
		this.context = context;
		init();
	}
	
	private void init()
	{
		setOrientation(VERTICAL);
		setBackgroundColor(0xffffffff);
		cells = new ArrayList();
		// Six rows of seven cells cover every month, because a month touches at most six weeks.
		for(int i = 0; i < 6; i++)
		{
			android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			View v = createWeekRow();
			addView(v, lp);
		}

		today.setTimeInMillis(System.currentTimeMillis());
		today.setFirstDayOfWeek(firstDayOfWeek);
		monthStart.setTimeInMillis(System.currentTimeMillis());
		monthStart.setFirstDayOfWeek(firstDayOfWeek);
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		monthStart.set(Calendar.HOUR_OF_DAY, 0);
		monthStart.set(Calendar.MINUTE, 0);
		monthStart.set(Calendar.SECOND, 1);
		monthStart.set(Calendar.MILLISECOND, 0);
		// Order matters: monthStart must be set before rewindToWeekStart reads it, and cursor must
		// be set before refreshCells walks from it.
		rewindToWeekStart();
		refreshCells();
	}
	
	private void rewindToWeekStart()
	{
		cursor.setTimeInMillis(monthStart.getTimeInMillis());
		int moveBack = 0;
		if(firstDayOfWeek == 2)
		{
			// Example: with a Monday start and the 1st on a Sunday (DAY_OF_WEEK 1) this gives -1,
			// so the grid goes back six days to the previous Monday.
			moveBack = cursor.get(Calendar.DAY_OF_WEEK) - 2;
			if(moveBack < 0)
				moveBack = 6;
		}
		if(firstDayOfWeek == 1)
		{
			// With a Sunday start the result is never negative; if the 1st is a Wednesday (4), the
			// cursor moves back 3 days to Sunday.
			moveBack = cursor.get(Calendar.DAY_OF_WEEK) - 1;
			if(moveBack < 0)
				moveBack = 6;
		}
		cursor.add(Calendar.DAY_OF_WEEK, -moveBack);
	}
	
	private View createWeekRow()
	{
		LinearLayout row = new LinearLayout(context);
		android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		row.setLayoutParams(lp);
		row.setOrientation(HORIZONTAL);
		for(int i = 0; i < 7; i++) {
			DayCell cell = new DayCell(context);
			cell.setRKOnCellSelectedListener(this);
			cells.add(cell);
			
			android.widget.LinearLayout.LayoutParams cellLp = new android.widget.LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			// Zero width with equal weights splits the row into seven equal columns.
			cellLp.weight = 1.0F;
			row.addView(cell, cellLp);
		}

		return row;
	}
	
	/**
	 * Builds the table on the first call: SAVEDAY 1, MENSTRUAL 2, FETATION 3 and OVULATION 4,
	 * while any other stage stays 0 and lands on the switch's default branch.
	 */
	private static int[] getDayTypeOrdinals(){
		int ai[] = dayTypeOrdinals;
		if(ai != null)
			return ai;
		ai = new int[CycleStage.values().length];
		try{
			ai[CycleStage.FETATION.ordinal()] = 3;
		}catch(NoSuchFieldError _ex) { }
		try{
			ai[CycleStage.MENSTRUAL.ordinal()] = 2;
		}catch(NoSuchFieldError _ex) { }
		try{
			ai[CycleStage.OVULATION.ordinal()] = 4;
		}catch(NoSuchFieldError _ex) { }
		try{
			ai[CycleStage.SAVEDAY.ordinal()] = 1;
		}catch(NoSuchFieldError _ex){}
		dayTypeOrdinals = ai;
		return ai;
	}
	
	public final void refreshCells()
	{
		cellDate.setTimeInMillis(cursor.getTimeInMillis());
		// The old highlight is cleared first; only a cell matching selectedCalendar is selected
		// again inside the loop.
		if(selectedCell != null) {
			selectedCell.setSelected(false);
			selectedCell = null;
		}
		for(int i = 0; i < cells.size(); i++)
		{
			int cellYear = cellDate.get(Calendar.YEAR);
			int cellMonth = cellDate.get(Calendar.MONTH);
			int cellDay = cellDate.get(Calendar.DAY_OF_MONTH);
			int cellDayOfWeek = cellDate.get(Calendar.DAY_OF_WEEK);
			DayCell cellView = cells.get(i);
			boolean isToday = today.get(Calendar.YEAR) == cellYear && today.get(Calendar.MONTH) == cellMonth && today.get(Calendar.DAY_OF_MONTH) == cellDay;
			boolean isWeekend = cellDayOfWeek == 7 || cellDayOfWeek == 1;
			boolean isMenstrual;
			boolean isFetation;
			boolean isOvulation;
			boolean isSaveDay;
			int tagLength;
			if(needPeriod)
			{
				// In period mode cells are disabled, and every branch of the switch below clears
				// isWeekend, so weekend styling shows only when needPeriod is off.
				cellView.setEnable(false);
				tagLength = 0;
				isMenstrual = false;
				isSaveDay = false;
				isOvulation = false;
				isFetation = false;
				CycleStage dayType;
				// position of this day within the cycle that starts at firstDay
				long diff = Math.abs((firstDay.getTimeInMillis() - cellDate.getTimeInMillis()) / 0x5265c00L);
				// A day after firstDay takes diff modulo interval, so diff 30 with interval 28
				// gives tagLength 2; a day before counts back from the end of the cycle. An
				// interval of zero makes this modulo throw ArithmeticException.
				if(cellDate.before(firstDay))
					tagLength = (int)(interval - diff % interval - 1L);
				else
					tagLength = (int)(diff % interval);
				// Tests run in order; with interval 28 and menstrualDays 5, tagLength 0-4 is
				// menstrual, 14 is ovulation, 9-18 is otherwise fetation and the rest is safe, and
				// the menstrual test wins where ranges overlap.
				if(tagLength < menstrualDays)
					dayType = CycleStage.MENSTRUAL;
				else
				if(interval - 14 == tagLength)
					dayType = CycleStage.OVULATION;
				else
				if(tagLength >= interval - 14 - 5 && tagLength <= interval - 14 + 4)
					dayType = CycleStage.FETATION;
				else
					dayType = CycleStage.SAVEDAY;
				switch(getDayTypeOrdinals()[dayType.ordinal()])
				{
					default:
						isWeekend = false;
						break;
					case 1:
						isMenstrual = false;
						isFetation = false;
						isOvulation = false;
						isWeekend = false;
						isSaveDay = true;
						break;                      
					case 2:
						isMenstrual = true;
						isFetation = false;
						isOvulation = false;
						isWeekend = false;
						isSaveDay = false;
						break;                 
					case 3:
						isFetation = true;
						isMenstrual = false;
						isOvulation = false;
						isWeekend = false;
						isSaveDay = false;
						break;
					case 4:
						isOvulation = true;
						isMenstrual = false;
						isFetation = false;
						isWeekend = false;
						isSaveDay = false;
						break;
				}
			}else
			{
				isMenstrual = false;
				isSaveDay = false;
				isOvulation = false;
				isFetation = false;
			}
			// Comparing only the month is enough, because 42 consecutive days cannot reach the
			// same month of another year.
			boolean isCurMonth = cellMonth == monthStart.get(Calendar.MONTH);
			cellView.year = cellYear;
			cellView.month = cellMonth;
			cellView.day = cellDay;
			cellView.inMonth = isCurMonth;
			cellView.isToday = isToday;
			cellView.isWeekend = isWeekend;
			cellView.isSaveDay = isSaveDay;
			cellView.isMenstrual = isMenstrual;
			cellView.isFetation = isFetation;
			cellView.isOvulation = isOvulation;
			// Matching by year, month and day ignores the time of day, so a selection made at any
			// hour highlights its cell again.
			if(selectedCalendar != null && selectedCalendar.get(Calendar.YEAR) == cellYear && selectedCalendar.get(Calendar.MONTH) == cellMonth && selectedCalendar.get(Calendar.DAY_OF_MONTH) == cellDay)
			{
				cellView.setSelected(true);
				selectedCell = cellView;
			}
			cellDate.add(Calendar.DAY_OF_MONTH, 1);
			cellView.invalidate();
		}
	
	}
	
	/**
	 * month is zero-based as in Calendar. selectedCalendar is updated even when no visible cell
	 * matches, and the loop stops at the first matching cell.
	 */
	public final void selectDate(int year, int month, int day)
	{
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(System.currentTimeMillis());
		date.setFirstDayOfWeek(1);
		date.set(Calendar.YEAR, year);
		date.set(Calendar.MONTH, month);
		date.set(Calendar.DAY_OF_MONTH, day);
		date.set(Calendar.HOUR_OF_DAY, 0);
		date.set(Calendar.MINUTE, 0);
		date.set(Calendar.SECOND, 0);
		date.set(Calendar.MILLISECOND, 0);
		selectedCalendar = date;
		
		DayCell cellView;
		for(Iterator iterator = cells.iterator(); iterator.hasNext();)
		{
			cellView = (DayCell)iterator.next();
			if(cellView.getYear() != year || cellView.getMonth() != month || cellView.getDay() != day)
				continue;
			cellView.setSelected(true);
			cellView.invalidate();
			if(selectedCell != null && selectedCell != cellView)
			{
				selectedCell.setSelected(false);
				selectedCell.invalidate();
			}
			selectedCell = cellView;
			break;
		}
	}
	
	@Override
	public final void onCellClick(DayCell cell)
	{
		// Clicks on leading or trailing days from neighbouring months are ignored completely.
		if(cell.inMonth)
		{
			if(selectedCell != null && selectedCell != cell)
			{
				selectedCell.setSelected(false);
				selectedCell.invalidate();
			}
			selectedCell = cell;
			selectedCalendar = cell.getDate();
			if(cellSelectedListener != null)
				cellSelectedListener.onDateSelected(selectedCalendar);
		}
	}
		
	/**
	 * Any date inside the target month works, because the day is forced to 1; the grid and
	 * selection highlight are then rebuilt.
	 */
	public final void setDisplayedMonth(Calendar firstDayOfMonth)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(firstDayOfMonth.getTimeInMillis());
		monthStart.setTimeInMillis(firstDayOfMonth.getTimeInMillis());
		monthStart.setFirstDayOfWeek(firstDayOfWeek);
	    monthStart.set(Calendar.DAY_OF_MONTH, 1);
	    monthStart.set(Calendar.HOUR_OF_DAY, 0);
	    monthStart.set(Calendar.MINUTE, 0);
	    monthStart.set(Calendar.SECOND, 1);
		rewindToWeekStart();
		refreshCells();
		if(monthChangedListener != null)
		{
			MonthChangedListener listener = monthChangedListener;
			Calendar month = monthStart;
		}
	}
	
	public final Calendar getFirstDay()
	{
		return firstDay;
	}
	
	public final int getInterval()
	{
		return interval;
	}
	
	public final int getMenstrualDays()
	{
		return menstrualDays;
	}
	
	public final Calendar getSelectedCalendar()
	{
		return selectedCalendar;
	}
	
	public final void setCellSelectedListener(DateSelectedListener cellSelectedListener)
	{
		this.cellSelectedListener = cellSelectedListener;
	}
	
	/**
	 * Stores the caller's Calendar object itself, so later changes to it show up in the next
	 * refresh.
	 */
	public final void setFirstDay(Calendar firstDay)
	{
		this.firstDay = firstDay;
	}
	
	public final void setInterval(int interval)
	{
		this.interval = interval;
	}
	
	public final void setMenstrualDays(int menstrualDays)
	{
		this.menstrualDays = menstrualDays;
	}
	
	public final void setMonthChangedListener(MonthChangedListener monthChangedListener)
	{
		this.monthChangedListener = monthChangedListener;
	}
	
	/**
	 * Like the other cycle setters, this takes effect only on the next refreshCells or
	 * setDisplayedMonth.
	 */
	public final void setNeedPeriod(boolean needPeriod)
	{
		this.needPeriod = needPeriod;
	}
	
	public final void setSelectedCalendar(Calendar selectedCalendar)
	{
		this.selectedCalendar = selectedCalendar;
	}
}
