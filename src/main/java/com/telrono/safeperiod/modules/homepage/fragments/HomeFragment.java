/*
 * Builds the home screen: a paging calendar with a month title and prev/next buttons, plus today's
 * date, the current cycle phase and two day counts. loadSettings reads cycle length, period length
 * and the last period start from SettingPrefs into package-visible fields. refreshDisplay and the
 * calendar both use those fields, and DateChangeReceiver reloads them when a local broadcast
 * arrives. loadSettings must run before refreshDisplay, because periodStartDate stays null until
 * it does.
 */
package com.telrono.safeperiod.modules.homepage.fragments;

import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alrinor.library.http.RequestResult;
import com.telrono.safeperiod.MainActivity;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseFragment;
import com.telrono.safeperiod.controls.RKCalendarFlipper;
import com.telrono.safeperiod.controls.CalendarChangeListener;
import com.telrono.safeperiod.setting.SettingPrefs;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HomeFragment extends BaseFragment implements View.OnClickListener, CalendarChangeListener
{
    private MainActivity activity;
    private ViewGroup rootView;
    RKCalendarFlipper calendarFlipper;
    private TextView monthTitle;
    private ImageButton prevButton;
    private ImageButton nextButton;
    
    
    /**
     * These are package-visible so DateChangeReceiver can pass them to setNeedPeriod.
     */
    int cycleLength, periodLength;
    Calendar  periodStartDate;
    private DateChangeReceiver dateChangeReceiver;
    
    public HomeFragment()
    {
        
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        
        activity = (MainActivity) getActivity();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_home,
                container,
                false);
        
        calendarFlipper = (RKCalendarFlipper) rootView.findViewById(R.id.calendar_flipper);
        calendarFlipper.setOnRKCalendarChangedListener(this);
        
        monthTitle = (TextView) rootView.findViewById(R.id.month_title);
        prevButton = (ImageButton) rootView.findViewById(R.id.tb_button_prev);
        nextButton = (ImageButton) rootView.findViewById(R.id.tb_button_next);
        
        prevButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        
        ScrollView scrollView = (ScrollView)rootView.findViewById(R.id.home_layout_scrollview);
        scrollView.setHorizontalScrollBarEnabled(false);
        // The vertical scroll bar is shown only below Honeycomb, and the horizontal one is always
        // off.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB)  
        {
            scrollView.setVerticalScrollBarEnabled(true);  
        }  
        else
        {
            scrollView.setVerticalScrollBarEnabled(false);            
        }
        
        dateChangeReceiver = new DateChangeReceiver(this);
        // The receiver is registered here and removed in onDestroyView, so it only touches a live
        // rootView. Keep the two calls paired.
        LocalBroadcastManager.getInstance(activity).registerReceiver(dateChangeReceiver, new IntentFilter("android.intent.action.CART_BROADCAST"));
        
        updateMonthTitle(Calendar.getInstance());
        loadSettings();
        refreshDisplay();
        
        // This is called after loadSettings so the calendar gets the loaded values rather than the
        // field defaults.
        calendarFlipper.setNeedPeriod(true, cycleLength, periodLength, periodStartDate);
        
        return rootView;
    }
    
    @Override
    public void onDestroyView()
    {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(dateChangeReceiver);
        super.onDestroyView();
    }
      
    final void loadSettings()
    {
        SettingPrefs settings = SettingPrefs.getInstance(activity);
        cycleLength = settings.getInterval();
        periodLength = settings.getDays();
        
        periodStartDate = Calendar.getInstance();
        periodStartDate.setTimeInMillis(System.currentTimeMillis());
        periodStartDate.setFirstDayOfWeek(Calendar.SUNDAY);

        periodStartDate.set(Calendar.YEAR, settings.getYear());
        // getMonth is used as a zero-based Calendar month, so a value of 0 sets January.
        periodStartDate.set(Calendar.MONTH, settings.getMonth());
        periodStartDate.set(Calendar.DAY_OF_MONTH, settings.getDay());
        // Clearing the time to midnight lines this date up with the one-second-past-midnight
        // "today" used in refreshDisplay.
        periodStartDate.set(Calendar.HOUR_OF_DAY, 0);
        periodStartDate.set(Calendar.MINUTE, 0);
        periodStartDate.set(Calendar.SECOND, 0);
        periodStartDate.set(Calendar.MILLISECOND, 0);
    }
    
    final void refreshDisplay()
    {        
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        // One second past midnight, as in RKCalendarView's grid: a start date ahead then counts
        // one whole day short, which the count-back below expects.
        c.set(Calendar.SECOND, 1);
        c.set(Calendar.MILLISECOND, 0);

        final TextView todayDate = (TextView) rootView.findViewById(R.id.today_date);
        todayDate.setText(DateFormat.format("yyyy-M-dd", c));
        
        // Counts whole days between the dates, truncated toward zero. A start 30 days back gives
        // 30. A start 3 days ahead gives (3 days minus 1 s) / day = 2.
        long days = Math.abs((periodStartDate.getTimeInMillis() - c.getTimeInMillis())/ (1000 * 60 * 60 * 24));
        int dayIndex;
        // When today is before the start, the count runs back from the end of a cycle: with
        // cycleLength 28 and days 2, dayIndex = 28 - 2 - 1 = 25, three days before a cycle start.
        // Otherwise days 30 gives 30 % 28 = 2. A cycleLength of zero makes % throw
        // ArithmeticException.
        if (c.before(periodStartDate))
        {
            dayIndex = (int) (cycleLength - days%cycleLength - 1);
        }
        else
        {
                dayIndex = (int) (days % cycleLength);
        }
        
        String cycleDay = "";        
        // Phases are zero-based cycle days, with ovulation at cycleLength - 14 and a window
        // running from 5 days before it to 4 days after. For cycleLength 28 and periodLength 5:
        // days 0-4 are the period; 9-18 are window days 1-10, with 14 shown as day 6; 5-8 are safe
        // days 1-4; and 19-27 are safe days 1-9.
        if (dayIndex < periodLength)
        {
            cycleDay = "月经期\n第" + (dayIndex + 1) + "天";
        }
        else if (cycleLength - 14 == dayIndex)
        {
            cycleDay = "排卵期\n第6天";
        }
        else if (dayIndex >= cycleLength - 14 - 5 && dayIndex <= cycleLength - 14 + 4)
        {
            cycleDay = "排卵期\n第" + (dayIndex - (cycleLength - 14 - 5) + 1) + "天";
        }
        else if (dayIndex < cycleLength - 14)
        {
            cycleDay = "安全期\n第" + (dayIndex + 1 - periodLength) + "天";
        }
        else
        {
            cycleDay = "安全期\n第" + (dayIndex - (cycleLength - 14 + 4)) + "天";
        } 
               
        TextView cycleStage = (TextView) rootView.findViewById(R.id.cycle_stage);
        cycleStage.setText(cycleDay);
        TextView daysLeft = (TextView) rootView.findViewById(R.id.text_cycle_days);
        // Shows the days left in the cycle, counting today: dayIndex 2 of 28 shows 26.
        daysLeft.setText(String.valueOf(cycleLength-dayIndex));
        
        TextView safeDays = (TextView) rootView.findViewById(R.id.text_fetation_days);        
        // Shows the days until the window starts at cycleLength - 19. Once today is inside or past
        // the window, the next cycle's window is counted instead. For cycleLength 28, dayIndex 2
        // shows 7 and dayIndex 20 shows 17.
        if (dayIndex < cycleLength - 14 - 5)
        {
            safeDays.setText(String.valueOf(cycleLength-14-5-dayIndex));
        }
        else
        {
            safeDays.setText(String.valueOf(cycleLength + cycleLength-14-5-dayIndex));
        }           
        return;
    }
    
    private void updateMonthTitle(Calendar cal)
    {
        // Uses the default locale and builds a new formatter on each call.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月");
        monthTitle.setText(sdf.format(cal.getTime()));
    }
    
    @Override
    public final void onResult(RequestResult result)
    {
    }
    
    @Override
    public final void onMonthChanged(Calendar c)
    {
        updateMonthTitle(c);
    }
    
    @Override
    public final void onDaySelected(Calendar c)
    {
    }

    @Override
    public void onClick(View v)
    {
        switch(v.getId())
        {
        case R.id.tb_button_prev:
            calendarFlipper.showPrevious();
            break;
        case R.id.tb_button_next:
            calendarFlipper.showNext();
            break;
        default:
            break;
        }
        
    }
          
}
