package com.hx.health.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen metrics of the application context; init must run first (HxHealthApp.onCreate).
 */
public class ScreenUtil {
    private static DisplayMetrics metrics;

    public static void init(Context context) {
        metrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static int dip2px(float dpValue) {
        return (int) (dpValue * metrics.density + 0.5f);
    }

    public static int getDisplayWidth() {
        return metrics.widthPixels;
    }
}
