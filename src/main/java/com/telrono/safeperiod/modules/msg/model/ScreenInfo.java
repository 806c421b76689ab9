/*
 * Caches the default display's width and height in pixels and its density in static fields shared
 * by all callers. getInstance re-reads all three on every call and returns the one shared
 * instance; until it has run once, getWidth returns 0.
 */
package com.telrono.safeperiod.modules.msg.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * 屏幕尺寸信息
 */
public final class ScreenInfo {
    private static float density;

    private static int width;
    private static int height;

    private static ScreenInfo INSTANCE = new ScreenInfo();

    private ScreenInfo() {
    }

    public static int getWidth() {
        return width;
    }

    public static ScreenInfo getInstance(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;
        density = displayMetrics.density;
        return INSTANCE;
    }
}
