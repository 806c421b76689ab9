/*
 * A TextView that acts as a download and install button: setState switches its background, label
 * and text color among the install, waiting, open, remove and progress looks. Every constructor
 * runs init, which loads three backgrounds, two colors and three strings and then calls
 * setState(STATE_INSTALL). In the progress state the label is a percentage that setProgress keeps.
 * Outside that state setProgress does nothing.
 */
package com.telrono.safeperiod.modules.more.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 下载安装控件
 * <p/>
 * 安装按钮会在 未下载 ==> 下载中 ==> 已下载 ==> 已安装中间切换
 */
public class InstallTextView extends TextView {

    public static final int STATE_INSTALL = 0x01;

    private static final int STATE_WAIT = 0x02;

    public static final int STATE_OPEN = 0x03;

    public static final int STATE_REMOVE = 0x04;

    private static final int STATE_PROGRESS = 0x05;

    /**
     * Starts at 0, which matches no constant, so the first setState(STATE_INSTALL) from init is
     * not skipped by the same-state check.
     */
    private int state;

    private String openText;

    private String installText;

    private String waitingText;

    private int progress;

    /**
     * Index 0 serves the install and waiting states, index 1 the open and progress states, and
     * index 2 the remove state.
     */
    private int[] stateBackgrounds;

    private int normalTextColor;

    private int activeTextColor;

    public InstallTextView(Context context) {
        super(context);
        init();
    }

    public InstallTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InstallTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        stateBackgrounds = new int[]{2130837699, 2130837682, 2130837577};
        normalTextColor = 0xff54d44a;
        activeTextColor = 0xffffffff;
        openText = this.getContext().getString(2131099770);
        installText = this.getContext().getString(2131099771);
        waitingText = this.getContext().getString(2131099772);
        progress = 0;
        setState(STATE_INSTALL);
    }

    /**
     * Clamps the value to 0..100, so 150 shows "100%" and -5 shows "0%". Outside the progress
     * state the call is ignored and the stored value is not updated.
     */
    public void setProgress(int progress) {
        if (this.state == STATE_PROGRESS) {
            if (progress < 0) {
                progress = 0;
            }
            if (progress > 100) {
                progress = 100;
            }
            setText(progress + "%");
            this.progress = progress;
        }
    }

    public void setState(int state) {
        if (this.state != state) {
            // Assigned before the switch because the progress case calls setProgress, which only
            // acts once state already equals STATE_PROGRESS.
            this.state = state;
            switch (state) {
                case STATE_INSTALL:
                    this.setBackgroundResource(stateBackgrounds[0]);
                    this.setText(installText);
                    this.setTextColor(normalTextColor);
                    break;
                case STATE_OPEN:
                    this.setBackgroundResource(stateBackgrounds[1]);
                    this.setText(openText);
                    this.setTextColor(activeTextColor);
                    break;
                case STATE_REMOVE:
                    this.setBackgroundResource(stateBackgrounds[2]);
                    // The remove look clears the label and leaves the text color as it was.
                    this.setText("");
                    break;
                case STATE_WAIT:
                    this.setBackgroundResource(stateBackgrounds[0]);
                    this.setText(waitingText);
                    this.setTextColor(normalTextColor);
                    break;
                case STATE_PROGRESS:
                    this.setBackgroundResource(stateBackgrounds[1]);
                    // Redisplays the last stored percentage, which stays 0 until setProgress has
                    // run while in this state.
                    this.setProgress(progress);
                    this.setTextColor(activeTextColor);
                    break;
            }
        }
    }
}
