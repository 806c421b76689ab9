/*
 * Counts 60 seconds down in one-second ticks for an RKRegistButton, locking it on each tick and,
 * while its state is 4, showing whole seconds left (42000 ms gives 42). Finishing unlocks it.
 */
package com.telrono.safeperiod.widgets;

import android.os.CountDownTimer;

final class SmsCountDownTimer extends CountDownTimer{
    
    final RKRegistButton button;
    
    public SmsCountDownTimer(RKRegistButton button) {
        super(60000, 1000);
        this.button = button;
    }
    
    @Override
    public void onFinish() {
        button.locked = false;
        // 仅在倒计时状态下恢复按钮
        if (button.state == 4) {
            button.setState(3);
            button.setEnabled(true);
        }
    }
    
    @Override
    public void onTick(long millisUntilFinished) {
        button.locked = true;
        if (button.state == 4) {
            button.setText(millisUntilFinished / 1000 + "秒后重新获取");
        }
    }
    
}
