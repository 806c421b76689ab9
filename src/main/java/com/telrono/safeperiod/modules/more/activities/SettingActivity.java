/*
 * Lets the user choose the cycle length (20 to 50) and period length (3 to 15) on two cyclic
 * wheels. Both start from the values stored in SettingPrefs. onChanged keeps the interval and days
 * fields in step with the wheels, raising the cycle whenever the period would leave it too short.
 * Either button saves the fields and the has-setting flag to preferences, then opens
 * CalendarActivity and closes this screen. The isSplash extra switches between the first-run
 * layout, with an enter button, and the normal layout, with a logo and back button.
 */
package com.telrono.safeperiod.modules.more.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alrinor.library.widgets.wheelview.NumericWheelAdapter;
import com.alrinor.library.widgets.wheelview.OnWheelChangedListener;
import com.alrinor.library.widgets.wheelview.WheelView;
import com.alrinor.library.http.RequestResult;
import com.alrinor.library.util.DisplayUtils;
import com.telrono.safeperiod.R;
import com.telrono.safeperiod.base.BaseActivity;
import com.telrono.safeperiod.setting.SettingPrefs;

public class SettingActivity extends BaseActivity implements OnClickListener, OnWheelChangedListener {
    private boolean isSplash;
    private WheelView intervalWheel;
    private WheelView daysWheel;
    /**
     * Hold real values, not wheel indices; each wheel's index is offset by its minimum, 20 or 3.
     */
    private int interval,days;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        isSplash = getIntent().getBooleanExtra("isSplash", false);
        SettingPrefs settingPrefs = SettingPrefs.getInstance(this);
        interval = settingPrefs.getInterval();
        days = settingPrefs.getDays();

        Button btnSubmit = (Button) findViewById(R.id.btnSubmit);
        // Outside the first-run flow the enter button is hidden, so only submit and back are
        // reachable.
        if (!isSplash) {
            RelativeLayout setLogo = (RelativeLayout) findViewById(R.id.logo);
            setLogo.setVisibility(View.VISIBLE);
            ImageButton btnBack = (ImageButton) findViewById(R.id.buttonBack);
            btnBack.setVisibility(View.VISIBLE);
            findViewById(R.id.btnEnter).setVisibility(View.GONE);
            btnBack.setOnClickListener(this);
        }
        findViewById(R.id.btnEnter).setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        intervalWheel = (WheelView) findViewById(R.id.monthlyStartDate);
        intervalWheel.setCyclic(true);
        intervalWheel.addChangingListener(this);
        intervalWheel.setAdapter(new NumericWheelAdapter(20, 50));
        // Example: a stored interval of 28 selects item 8, since the adapter starts at 20.
        intervalWheel.setCurrentItem(interval - 20);

        daysWheel = (WheelView) findViewById(R.id.leaveDays);
        daysWheel.setCyclic(true);
        daysWheel.addChangingListener(this);
        daysWheel.setAdapter(new NumericWheelAdapter(3, 15));
        // Example: a stored length of 5 selects item 2, since the adapter starts at 3.
        daysWheel.setCurrentItem(days - 3);

        // Text sizes are set in pixels from 20 dp and 25 dp values.
        intervalWheel.textSize = DisplayUtils.dpToPx(this, 20.0F);
        intervalWheel.valueTextSize = DisplayUtils.dpToPx(this, 25.0F);

        daysWheel.textSize = DisplayUtils.dpToPx(this, 20.0F);
        daysWheel.valueTextSize = DisplayUtils.dpToPx(this, 25.0F);
    }

    private void validateSettings() {
        // 验证经期和月经周期
        if (intervalWheel.getCurrentItem() + 20 < daysWheel.getCurrentItem() + 3 + 19 + 1) {
            Toast.makeText(this, getString(R.string.alert_conflict), Toast.LENGTH_LONG).show();
        }
    }

    private void saveSettings() {
        // 保存设定
        SettingPrefs settingPrefs = SettingPrefs.getInstance(this);
        // Saves the fields kept by onChanged, so it must run after the wheels have reported their
        // positions.
        settingPrefs.prefs.edit().putInt("interval", interval).commit();
        settingPrefs.prefs.edit().putInt("days", days).commit();
        settingPrefs.prefs.edit().putBoolean("hassetting", true).commit();
    }

    @Override
    public final void onChanged(WheelView view, int index) {
        // The wheel with id monthlyStartDate is the interval wheel; every other id is treated as
        // the days wheel.
        if (view.getId() == R.id.monthlyStartDate) {
            interval = index + 20;
        } else {
            days = index + 3;
            // Example: choosing 10 days needs a cycle of 30, so an interval wheel at 25 is moved
            // to item 10.
            if (intervalWheel.getCurrentItem() + 20 < days + 19 + 1) {
                //改变月经周期
                intervalWheel.setCurrentItem(days + 19 + 1 - 20, true);
            }
        }
    }

    @Override
    public void onResult(RequestResult result) {
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonBack:
                finish();
                break;
            case R.id.btnSubmit: //保存设置
                validateSettings();
                saveSettings();
                Intent intent1 = new Intent();
                // Tells CalendarActivity it was reached from the normal settings flow.
                intent1.putExtra("isSplash", false);
                intent1.setClass(this, CalendarActivity.class);
                startActivity(intent1);
                finish();
                break;

            case R.id.btnEnter: //进入程序
                validateSettings();
                saveSettings();
                Intent intent2 = new Intent();
                // Tells CalendarActivity it was reached from the first-run flow.
                intent2.putExtra("isSplash", true);
                intent2.setClass(this, CalendarActivity.class);
                startActivity(intent2);
                finish();
                break;
        }
    }
}
