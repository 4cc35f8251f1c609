/*
 * Converts dp to pixels and reads the screen width and height in pixels from the context's display
 * metrics.
 */
package com.jalrator.yjstar.utils;

import android.content.Context;

/**
 * 尺寸换算与屏幕宽高（像素）
 */
public class DimensUtils {

    public static int dpToPxInt(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For 10 dp at density 2.75 this
        // gives 27.5 + 0.5 = 28 px, where truncation alone would give 27.
        return (int) (dp * density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
