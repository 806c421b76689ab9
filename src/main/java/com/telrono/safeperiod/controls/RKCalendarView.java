/*
 * Shows a month as a fixed six-by-seven grid of RKCalendarCell views, holding 42 consecutive days
 * that start on the week-start day on or before the month's first day. monthStart holds that first
 * day, alignToWeekStart derives gridStart from it, and refreshCells walks cursor from gridStart
 * through the cells, setting date, today, weekend and selection flags. With needPeriod on, each
 * day is also assigned a menstrual-cycle stage from firstDay, interval and menstrualDays, and
 * cells are disabled. Taps return through onCellSelected, which keeps one selected in-month cell
 * and reports its date to an OnDateSelectedListener.
 */
package com.telrono.safeperiod.controls;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Calendar;

import com.telrono.safeperiod.modules.homepage.fragments.CycleStage;

public class RKCalendarView extends LinearLayout implements OnCellSelectedListener{
	private Context context;
	/**
	 * Kept across refreshCells, so the matching cell is reselected after a month change.
	 */
	private Calendar selectedCalendar;
	/**
	 * Top-left day of the grid; it may fall in the previous month.
	 */
	private Calendar gridStart = Calendar.getInstance();
	/**
	 * Captured once at construction, so the today mark stays on that day.
	 */
	private Calendar today = Calendar.getInstance();
	private Calendar monthStart = Calendar.getInstance();
	private Calendar cursor = Calendar.getInstance();
	
	/**
	 * All 42 cells in row-major order: index i is i days after gridStart.
	 */
	private ArrayList<RKCalendarCell> cells;
	private RKCalendarCell selectedCell;
	
	private OnDateSelectedListener cellSelectedListener;
	private MonthChangedListener monthChangedListener;
	private int firstDayOfWeek = Calendar.SUNDAY;
	
	private boolean needPeriod=false;//是否需要做周期性的设置
	private Calendar firstDay;//月经第一天（周期性）
	private int interval;//周期（周期性）
	private int menstrualDays;//月经持续日数（周期性）
	
	public RKCalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}
	
	public RKCalendarView(Context context) {
		super(context);
		this.context = context;
		initialize();
	}

	private void initialize() {
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		cells=new ArrayList<RKCalendarCell>();
		// Six rows always suffice: at most six leading days plus 31 days fill 37 of the 42 cells.
		for (int i = 0; i < 6; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			View v = createRow();
			addView(v, params);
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
		alignToWeekStart();
		refreshCells();
	}
	
	/**
	 * Moves back to the week start. A month beginning on Wednesday (DAY_OF_WEEK 4) gives offset 3
	 * with Sunday first, or 2 with Monday first; with Monday first, a Sunday gives -1, which is
	 * mapped to 6.
	 */
	private void alignToWeekStart()	{
		gridStart.setTimeInMillis(monthStart.getTimeInMillis());		
		int offset=0;
		if (firstDayOfWeek == Calendar.MONDAY) {
			offset = gridStart.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
			if (offset < 0) offset=6;
		}
		if (firstDayOfWeek == Calendar.SUNDAY) {
			offset = gridStart.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
			if (offset < 0) offset=6;
		}
		gridStart.add(Calendar.DAY_OF_MONTH, -offset);
	}
	
	private View createRow() {
		LinearLayout rowLayout = new LinearLayout(context);
		rowLayout.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		rowLayout.setOrientation(HORIZONTAL);
		
		for (int i = 0; i < 7; i++){
			RKCalendarCell cell = new RKCalendarCell(context);
			cell.setRKOnCellSelectedListener(this);
			cells.add(cell);
			
			// Zero width with weight 1 splits the row equally among the seven cells, and each
			// cell's onMeasure then makes its height match.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			params.weight = 1f;
			rowLayout.addView(cell, params);
		}
		
		return rowLayout;
	}

	/**
	 * Call this after changing the month or any period setting; the setters alone repaint nothing.
	 */
	public final void refreshCells() {
		cursor.setTimeInMillis(gridStart.getTimeInMillis());
		
		// The old selection is dropped first and restored below only if selectedCalendar falls
		// within the new grid.
		if(selectedCell!=null){
			selectedCell.setSelected(false);
			selectedCell=null;
		}
		for (int i = 0; i < cells.size(); i++) {
			
			int year = cursor.get(Calendar.YEAR);
			int month = cursor.get(Calendar.MONTH);
			int day = cursor.get(Calendar.DAY_OF_MONTH);
			int dayOfWeek = cursor.get(Calendar.DAY_OF_WEEK);
			
			RKCalendarCell cell = cells.get(i);
			
			boolean today = false;
			if (this.today.get(Calendar.YEAR) == year && this.today.get(Calendar.MONTH) == month && this.today.get(Calendar.DAY_OF_MONTH) == day) today = true;
			
			boolean weekend = false;
	
			if ((dayOfWeek == Calendar.SATURDAY) || (dayOfWeek == Calendar.SUNDAY)) weekend = true;
			
			boolean safeDay=false;
			boolean menstrual=false;
			boolean pregnant=false;
			boolean ovulation=false;
			// Needs firstDay set and interval above zero; otherwise this throws a
			// NullPointerException or an ArithmeticException from the modulo.
			if(needPeriod){//周期性设置不对周末做判断
				weekend=false;
				cell.setEnable(false);
				//计算天数差
				long day_abs = Math.abs((firstDay.getTimeInMillis() - cursor.getTimeInMillis()) / (24 * 60 * 60 * 1000)); 
				//计算周期
				CycleStage state;
				int thisCycle=0;
				//判断是月经第一天的前还是后
				//前
				if(cursor.before(firstDay)){
					thisCycle=(int) (interval-day_abs%interval-1);
				}
				else{//后
					thisCycle=(int) (day_abs%interval);
				}
				// Tested in order, so menstruation wins any overlap. With interval 28 and
				// menstrualDays 5, positions 0–4 are menstrual, 14 is ovulation, 9–13 and 15–18
				// are fertile, and the rest are safe.
				if(thisCycle<menstrualDays){
					state=CycleStage.MENSTRUAL;
				}else if(interval-14==thisCycle){
					state=CycleStage.OVULATION;
				}else if(thisCycle>=(interval-14-5) && thisCycle<=(interval-14+4)){
					state=CycleStage.FETATION;
				}else{
					state=CycleStage.SAVEDAY;
				}
				switch (state) {
				case SAVEDAY:
					safeDay=true;
					break;
				case MENSTRUAL:
					menstrual=true;
					break;
				case FETATION:
					pregnant=true;
					break;
				case OVULATION:
					ovulation=true;
					break;
				}
			}
			
			
			// The displayed month comes from monthStart, so days of neighbouring months are marked
			// inactive.
			cell.setData(year,month,day,monthStart.get(Calendar.MONTH), today, weekend,safeDay,menstrual,pregnant,ovulation);
			
			if (selectedCalendar != null) {
				if (selectedCalendar.get(Calendar.YEAR) == year && selectedCalendar.get(Calendar.MONTH) == month && selectedCalendar.get(Calendar.DAY_OF_MONTH) == day){
					cell.setSelected(true);
					selectedCell = cell;
				} 
			}
			cursor.add(Calendar.DAY_OF_MONTH, 1);
			// Each cell is invalidated here because setData and setSelected only store values.
			cell.invalidate();
		}
	}

	@Override
	public final void onCellSelected(RKCalendarCell cell) {
		// Days from neighbouring months are not recorded as the selection.
		if (cell.isActiveMonth()) {
			if (selectedCell != null && selectedCell != cell) {
				selectedCell.setSelected(false);
				selectedCell.invalidate();
			}
			selectedCell = cell;
			selectedCalendar = cell.getDate();
			if (cellSelectedListener != null) cellSelectedListener.onDateSelected(selectedCalendar);
		}
	}
	
	/**
	 * Only the year and month of c matter. The selected date is kept and reselected if it appears
	 * in the new grid.
	 */
	public final void showDate(Calendar c) {
		monthStart.setTimeInMillis(c.getTimeInMillis());
		monthStart.setFirstDayOfWeek(firstDayOfWeek);
		monthStart.set(Calendar.DAY_OF_MONTH, 1);
		monthStart.set(Calendar.HOUR_OF_DAY, 0);
		monthStart.set(Calendar.MINUTE, 0);
		monthStart.set(Calendar.SECOND, 1);
		
		alignToWeekStart();
		refreshCells();
	}

	public Calendar getFirstDay() {
		return firstDay;
	}

	public int getInterval() {
		return interval;
	}

	public int getMenstrualDays() {
		return menstrualDays;
	}

	public Calendar getSelectedCalendar() {
		return selectedCalendar;
	}

	public void setCellSelectedListener(OnDateSelectedListener cellSelectedListener) {
		this.cellSelectedListener = cellSelectedListener;
	}

	public void setFirstDay(Calendar firstDay) {
		this.firstDay = firstDay;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public void setMenstrualDays(int menstrualDays) {
		this.menstrualDays = menstrualDays;
	}

	public void setMonthChangedListener(MonthChangedListener monthChangedListener) {
		this.monthChangedListener = monthChangedListener;
	}

	public void setNeedPeriod(boolean needPeriod) {
		this.needPeriod = needPeriod;
	}

	/**
	 * Stored only; it marks a cell on the next refreshCells.
	 */
	public void setSelectedCalendar(Calendar selectedCalendar) {
		this.selectedCalendar = selectedCalendar;
	}
	
	/**
	 * Month is zero-based. The date is stored even if no cell matches it; otherwise the first
	 * matching cell in grid order is selected at once, even outside the displayed month.
	 */
	public void setSelectedDay(int year, int month, int day) {	
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		selectedCalendar = c;
		
		for (RKCalendarCell cell: cells) {
			if (cell.getYear() == year && cell.getMonth() == month && cell.getDay() == day) {
				cell.setSelected(true);
				cell.invalidate();

				if (selectedCell != null && selectedCell != cell) {
					selectedCell.setSelected(false);
					selectedCell.invalidate();
				}
				selectedCell = cell;
				break;
			}
		}
	}
}
