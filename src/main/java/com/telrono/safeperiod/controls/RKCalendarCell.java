/*
 * Draws one square day cell of a month grid and turns taps on it into a selection callback. A
 * caller fills in the date and day-state flags through setData or the setters, then invalidates.
 * onDraw paints, in order, the background, a coloured corner triangle with a one-character label,
 * the flag icons, the today drawable, the day number and a border. onTouchEvent keeps the pressed
 * look between down and up. When the finger lifts inside the view, it marks the cell selected and
 * hands it to the OnCellSelectedListener, which must be registered before any tap.
 */
package com.telrono.safeperiod.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.telrono.safeperiod.R;

import java.util.Calendar;

import com.alrinor.library.util.DisplayUtils;

public class RKCalendarCell extends View{
	private Context context;
	private Paint paint;
	private RectF bounds;
	private Path cornerPath;
	
	/**
	 * These are loaded from resources on the first draw that needs them and are reused after that.
	 */
	private Drawable todayIcon;
	private Bitmap ovulationIcon;
	private Bitmap menstrualIcon;
	
	private OnCellSelectedListener selectionListener;
	
	private int year;
	private int month;
	private int day;
	
	private boolean activeMonth = false;		// false: not in the displayed month; true: in the displayed month
	private boolean today = false;
	/**
	 * Turns the day number orange; RKCalendarView passes its weekend flag into this field.
	 */
	private boolean highlighted = false;
	/**
	 * When false, onTouchEvent consumes every event without changing any state.
	 */
	private boolean enabled = true;
	private boolean pressed = false;
	private boolean selected = false;
	private boolean safeDay = false; //安全期的标识
	private boolean menstrual = false;//月经日的标识
	private boolean pregnant = false;	//易怀孕日 
	private boolean ovulation = false;//排卵日
	
	public RKCalendarCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initialize();
	}
	
	public RKCalendarCell(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initialize();
	}
	
	public RKCalendarCell(Context context) {
		super(context);
		this.context = context;
		initialize();
	}
	
	private void initialize() {
		paint = new Paint();
		bounds = new RectF();
	}
	
	/**
	 * ascent() is negative (above the baseline), so negating it and adding descent gives the full
	 * line height for the current text size.
	 */
	private int getTextHeight()	 {		 
		return (int)(-paint.ascent() + paint.descent()); 
	}	
	
	public final boolean isActiveMonth() {
		return activeMonth;
	}
	
	public Calendar getDate(){
		// clear() zeroes every field first, so the result is midnight of the stored day; month
		// stays zero-based, as Calendar expects.
		Calendar c=Calendar.getInstance();
		c.clear();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		return c;
	}
	
	public String getDateString(){
		// Month is stored zero-based, so it is shifted by one for display: month 0 and day 9 give
		// "…/1/9".
		return ""+year+"/"+(month+1)+"/"+day;
	}
	
	public int getDay() {
		return day;
	}
	
	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}
	
	@Override
	public boolean isSelected() {
		return selected;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width=getWidth();
		int h=getHeight();
		bounds.set(0, 0, width , h);
		// The 3px inset on each side leaves a gap between neighbouring cells.
		bounds.inset(3, 3);
		// Days outside the displayed month get a plain white fill. The pressed and selected
		// highlights apply only inside the month, and pressed takes precedence.
		if(activeMonth==false)
		{
			paint.setColor(Color.WHITE);
			canvas.drawRect(bounds, paint);
		}else{
			if (pressed){
				paint.setColor(0xffefefef);
				canvas.drawRect(bounds, paint);	
		    }else if(selected) {
				paint.setColor(0xfffffaa4);
				canvas.drawRect(bounds, paint);
			}
		}
		
		if(activeMonth==true){
			// The triangle runs from the middle of the top edge to the top-right corner, then down
			// the right edge by half the width; an inner width of 100 gives legs of 50px. It is
			// built once, from the bounds at the first draw, and reused.
			if(cornerPath==null){//初始化画笔路径
				cornerPath=new Path();
				cornerPath.moveTo(bounds.right-bounds.width()/2, bounds.top);
				cornerPath.lineTo(bounds.right, bounds.top);
				cornerPath.lineTo(bounds.right, bounds.top+bounds.width()/2);
				cornerPath.lineTo(bounds.right-bounds.width()/2, bounds.top);
				cornerPath.close();
			}
		if (safeDay) {//安全日：右上角画一个三角形并标注“安”
			
			paint.setColor(0xffafde30);
			canvas.drawPath(cornerPath, paint);
			paint.setTypeface(null);
			paint.setAntiAlias(true);
			paint.setShader(null);
			paint.setTextSize(DisplayUtils.spToPx(context, 8));
			paint.setColor(Color.WHITE);
			paint.setUnderlineText(false);
			float w=paint.measureText("安");
			// The label's right edge sits 2px inside the right edge, and its baseline sits w+2
			// below the top, where w is the measured character width.
			canvas.drawText("安", bounds.width()-w-2, w+2, paint);
			
		}
		if (menstrual) {//月经日
			if(menstrualIcon==null){
				menstrualIcon=BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_menstrual);
			}
			// The offsets are measured from the view's origin using bounds.width() and height(),
			// so the icon ends 8px inside the border: a view width of 100 and icon width of 20
			// give x = 94-20-5 = 69.
			canvas.drawBitmap(menstrualIcon, bounds.width()-menstrualIcon.getWidth()-5,bounds.height()-menstrualIcon.getHeight()-5 , paint);
		}	
		// Ovulation and fertile marks exclude each other: the yellow triangle is drawn only when
		// ovulation is false.
		if (ovulation) { //排卵日
			if(ovulationIcon==null){
				ovulationIcon=BitmapFactory.decodeResource(context.getResources(), R.drawable.flag_ovulation);
			}
			canvas.drawBitmap(ovulationIcon, bounds.width()-ovulationIcon.getWidth()-5, 5, paint);
		}else if (pregnant) { //易怀孕的话画一个黄色的三角
			paint.setColor(0xffffcb2d);
			canvas.drawPath(cornerPath, paint);
			paint.setTypeface(null);
			paint.setAntiAlias(true);
			paint.setShader(null);
			paint.setTextSize(DisplayUtils.spToPx(context, 8));
			paint.setColor(Color.WHITE);
			paint.setUnderlineText(false);
			float w=paint.measureText("孕");
			canvas.drawText("孕", bounds.width()-w-2, w+2, paint);
		}
		if (today) {
			if(todayIcon==null){
				todayIcon= context.getResources().getDrawable(R.drawable.icon_today);
				// The drawable is stretched over the inset rectangle once, using the bounds from
				// the first draw, and it covers the corner marks.
				todayIcon.setBounds(new Rect((int)bounds.left, (int)bounds.top, (int)bounds.right, (int)bounds.bottom));
			}
			todayIcon.draw(canvas);
		}
	}
		// The shared paint is reset because the corner labels above changed its size and colour.
		paint.setTypeface(null);
		paint.setAntiAlias(true);
		paint.setShader(null);
		paint.setTextSize(DisplayUtils.spToPx(context, 18));
		paint.setUnderlineText(false);
		paint.setColor(0xff555555);
		// Later checks override earlier ones: grey by default, orange if highlighted, grey again
		// if selected, and transparent outside the month, so the number is hidden while the cell
		// keeps its place.
		if(highlighted==true)
		 paint.setColor(0xffff6600);
		if(selected)
		 paint.setColor(0xff555555);
		if(activeMonth==false)
		 paint.setColor(Color.TRANSPARENT);
		// Centres the number horizontally: left 3, width 94 and text width 20 give 3+47-10 = 40.
		int tx = (int)bounds.left + ((int)bounds.width() >> 1) - ((int)paint.measureText(day + "") >> 1);
		// Centres the line vertically, then moves up by the font's bottom metric to reach the
		// baseline: height 100, text height 24 and bottom 5 give 100-38-5 = 57.
		int ty = (int)(getHeight() - (getHeight() - getTextHeight()) / 2 - paint.getFontMetrics().bottom);
		canvas.drawText(day + "", tx, ty, paint);
		
		paint.setUnderlineText(false);
		paint.setColor(0xfffbdbe6);	
		paint.setStrokeWidth(1);
		paint.setStyle(Paint.Style.STROKE);
		canvas.drawRect(bounds,paint);
		// The style is set back to FILL because the next draw's background rectangles and
		// triangles expect it.
		paint.setStyle(Paint.Style.FILL);	

	}
	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize takes the offered width (0 when unspecified). That width is then forced
		// as an exact spec on both axes, so every cell is square.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		int spec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		super.onMeasure(spec, spec);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Disabled cells return true, swallowing every gesture with no visible change.
		boolean result = true;
		
		if (enabled) {
			result = false;
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				pressed = true;
				invalidate();
				// Returning true on DOWN is what makes the view receive the later UP or CANCEL.
				result = true;
			}
			
			if (event.getAction() == MotionEvent.ACTION_CANCEL) {
				pressed = false;
				invalidate();
				result = false;
			}
			
			if (event.getAction() == MotionEvent.ACTION_UP) {
				pressed = false;
				
				float x = event.getX();
				float y = event.getY();
				// A lift-off outside the view's rectangle only clears the pressed look.
				boolean inView = !(x < 0 || y < 0 || x > getWidth() || y > getHeight());
				
				if (inView) {
					selected = true;
					// The cell marks itself selected before notifying; the listener decides
					// whether to keep it.
					selectionListener.onCellSelected(this);
				}
				
				invalidate();
				result = false;
			}
		}
		
		return result;
	}
	
	public void setActiveMonth(boolean activeMonth) {
		this.activeMonth = activeMonth;
	}
	
	/**
	 * Sets every flag at once but does not redraw; refreshCells invalidates afterwards.
	 */
	public void setData(int year, int month, int day, int monthNo,boolean today, boolean highlighted,boolean safeDay,boolean menstrual,boolean pregnant,boolean ovulation) {
		this.year = year;
		this.month = month;
		this.day = day;
		
		// Compares month numbers only; within a six-week grid no other year can share the
		// displayed month.
		activeMonth = (month == monthNo);
		this.today =today;
		this.highlighted = highlighted;
		this.safeDay=safeDay;
		this.menstrual=menstrual;
		this.pregnant=pregnant;
		this.ovulation=ovulation;
	}
	
	public void setDay(int day) {
		this.day = day;
	}
	
	public void setEnable(boolean enabled) {
		this.enabled = enabled;
	}
	
	public void setMonth(int month) {
		this.month = month;
	}

	public void setRKOnCellSelectedListener(OnCellSelectedListener listener) {
		selectionListener = listener;
	}
	
	@Override
	public void setSelected(boolean selected) {
		// Only stores the flag; callers must invalidate to repaint.
		this.selected = selected;
	}
	
	public void setToday(boolean today) {
		this.today = today;
	}
	
	public void setYear(int year) {
		this.year = year;
	}
}
