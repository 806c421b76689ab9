/*
 * Three-wheel date picker in a full-screen popup that slides up from the bottom and slides down on
 * confirm, after which DatePickerAnimationListener and DatePickerDismissRunnable dismiss the
 * window. Wheel indexes map to values as year = index + startYear, month = index + 1 and day =
 * index + 1. When the year or month wheel moves, onChanged resizes the day wheel to that month,
 * or, under a limit, caps months and days at the limit date. After any wheel change it reports the
 * date to OnDateChangedListener.
 */
package com.telrono.safeperiod.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;

import com.alrinor.library.util.DisplayUtils;
import com.alrinor.library.widgets.wheelview.NumericWheelAdapter;
import com.alrinor.library.widgets.wheelview.OnWheelChangedListener;
import com.alrinor.library.widgets.wheelview.WheelView;
import com.telrono.safeperiod.R;

/**
 * 日期选择器
 *
 */
public final class DatePickerPopup implements View.OnClickListener, OnWheelChangedListener {
    public Animation showAnimation;
    public PopupWindow popupWindow;
    public View anchorView;
    public View popupView;
    public OnDateChangedListener dateChangedListener;
    private Animation hideAnimation;
    private Context context;
    /**
     * Year at index 0 of the year wheel; it is added to every year index to get the year.
     */
    private int startYear;
    private int endYear;
    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dayWheel;
    /**
     * Chooses the branch in onChanged: true only fits the day wheel to the month, false also caps
     * months and days at the limit fields.
     */
    private boolean unlimitedRange = true;
    /**
     * Latest selectable year, month (1 to 12) and day, used only when the range is limited.
     */
    private int limitYear;
    private int limitMonth;
    private int limitDay;
    
    /**
     * @param context 上下文
     * @param anchorView 从底部升起的动画的窗口所附属的view
     * @param startYear 起始年份
     * @param endYear 结束年份
     */
    public DatePickerPopup(Context context, View anchorView, int startYear, int endYear) {
        this.context = context;
        this.anchorView = anchorView;
        this.startYear = startYear;
        this.endYear = endYear;
        popupView = View.inflate(this.context, R.layout.view_datepicker, null);
        popupView.findViewById(R.id.confirm).setOnClickListener(this);
        yearWheel = (WheelView) popupView.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(this.startYear, this.endYear));// 设置"年"的显示数据
        yearWheel.setCyclic(false);// 不循环滚动
        yearWheel.setCurrentItem(0);// 初始化时显示的数据
        yearWheel.addChangingListener(this);
        monthWheel = (WheelView) popupView.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setCyclic(true);
        monthWheel.setCurrentItem(0);
        monthWheel.addChangingListener(this);
        dayWheel = (WheelView) popupView.findViewById(R.id.day);
        dayWheel.setCyclic(true);
        // 判断大小月及是否闰年,用来确定"日"的数据
        dayWheel.setAdapter(new NumericWheelAdapter(1, getDaysInMonth(this.startYear, 1)));
        dayWheel.setCurrentItem(0);
        dayWheel.addChangingListener(this);
        // Text size and extra item height are given in dip and converted to pixels for the current
        // screen.
        yearWheel.textSize = DisplayUtils.dipToPx(this.context, 20.0F);
        yearWheel.additionalItemHeight = DisplayUtils.dipToPx(this.context, 25.0F);
        monthWheel.textSize = DisplayUtils.dipToPx(this.context, 20.0F);
        monthWheel.additionalItemHeight = DisplayUtils.dipToPx(this.context, 25.0F);
        dayWheel.textSize = DisplayUtils.dipToPx(this.context, 20.0F);
        dayWheel.additionalItemHeight = DisplayUtils.dipToPx(this.context, 25.0F);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(this.context.getResources().getDrawable(R.drawable.transparent));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        this.popupWindow = popupWindow;
        showAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_vertical_from_bottom);
        hideAnimation = AnimationUtils.loadAnimation(this.context, R.anim.slide_vertical_to_bottom);
        // The window stays up until the slide-down started by confirm has finished; this listener
        // then has it dismissed.
        hideAnimation.setAnimationListener(new DatePickerAnimationListener(this));
    }
    
    /**
     * 
     * 计算月份天数
     * 
     */
    private static int getDaysInMonth(int year, int month) {
        // Leap years follow the Gregorian rule: 2024 gives 29, 1900 gives 28 because it divides by
        // 100, and 2000 gives 29 because it divides by 400. Expects month 1 to 12.
        if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || month == 10 || month == 12)
            return 31;
        else if (month == 4 || month == 6 || month == 9 || month == 11)
            return 30;
        else
            return (year % 4 == 0 && year % 100 != 0) || year % 400 == 0 ? 29 : 28;
    }
    
    @Override
    public void onChanged(WheelView wheel, int index) {
        if (unlimitedRange) {
            // Only year and month changes alter the number of days; a day change falls straight
            // through to the report below.
            if (wheel == yearWheel || wheel == monthWheel) {
                // 判断大小月及是否闰年,用来确定"日"的数据
                dayWheel.setAdapter(new NumericWheelAdapter(1, getDaysInMonth(yearWheel.getCurrentItem() + startYear,
                        monthWheel.getCurrentItem() + 1)));
                // Keeps the chosen day inside the new range: going from 31 January (index 30) to
                // February 2023 leaves 28 items, so the wheel scrolls to index 27, the 28th.
                if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                    dayWheel.scrollToItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                }
            }
        } else {
            if (wheel == yearWheel) {
                // In the limit year the month wheel ends at limitMonth; with limitMonth 6, a
                // selection of August (index 7) scrolls back to June (index 5).
                if (yearWheel.getCurrentItem() + startYear == limitYear) {
                    monthWheel.setAdapter(new NumericWheelAdapter(1, limitMonth));
                    if (monthWheel.getCurrentItem() >= monthWheel.getAdapter().getItemsCount()) {
                        monthWheel.scrollToItem(monthWheel.getAdapter().getItemsCount() - 1, true);
                    }
                } else if (monthWheel.getAdapter().getItemsCount() != 12) {
                    monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
                }
            } else if (wheel == monthWheel) {
                int year = yearWheel.getCurrentItem() + startYear;
                int month = monthWheel.getCurrentItem() + 1;
                // Only the limit month of the limit year caps the days; every other month gets its
                // full length.
                if (month == limitMonth && year == limitYear) {
                    int maxDay = getDaysInMonth(yearWheel.getCurrentItem() + startYear,
                            monthWheel.getCurrentItem() + 1);
                    // Takes the smaller of month length and limitDay: with limitDay 15 in a 31-day
                    // month the wheel holds 1 to 15, while limitDay 31 in April stays at 30.
                    maxDay = maxDay >= limitDay ? limitDay : maxDay;
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    dayWheel.setAdapter(new NumericWheelAdapter(1, maxDay));
                    if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                        dayWheel.scrollToItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                    }
                } else {
                    // 判断大小月及是否闰年,用来确定"日"的数据
                    dayWheel.setAdapter(new NumericWheelAdapter(1, getDaysInMonth(yearWheel.getCurrentItem() + startYear,
                            monthWheel.getCurrentItem() + 1)));
                    if (dayWheel.getCurrentItem() >= dayWheel.getAdapter().getItemsCount()) {
                        dayWheel.scrollToItem(dayWheel.getAdapter().getItemsCount() - 1, true);
                    }
                }
            }
        }
        // Reports with 1-based month and day; for example, year index 3 with startYear 2015 gives
        // 2018.
        if (dateChangedListener != null) {
            int year = yearWheel.getCurrentItem() + startYear;
            int month = monthWheel.getCurrentItem() + 1;
            int day = dayWheel.getCurrentItem() + 1;
            dateChangedListener.onDateChanged(year, month, day);
        }
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.confirm: // 确定
            popupView.startAnimation(hideAnimation);
            break;
        default:
            break;
        }
    }
    
}
