package com.telrono.safeperiod.widgets;

import android.os.Handler;
import android.os.Message;

final class BannerHandler extends Handler {
    final RKSlideView view;
    
    BannerHandler(RKSlideView view) {
        this.view = view;
    }
    
    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case 0:
            int current = view.getCurrentItem();
            current++;
            // Wraps to 0 once the next index reaches the adapter's page count. For example, with 3
            // pages, current 2 gives 3, which wraps to 0.
            current = view.getAdapter() == null || current >= view.getAdapter().getCount() ? 0 : current;
            view.setCurrentItem(current);
            break;
        default:
            break;
        }
    }
}
