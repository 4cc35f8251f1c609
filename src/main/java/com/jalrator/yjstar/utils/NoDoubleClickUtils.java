package com.jalrator.yjstar.utils;

/**
 * 防止重复点击
 */
public class NoDoubleClickUtils {

    private static final long MIN_CLICK_DELAY_TIME = 500;

    private static long lastClickTime;
    private static int lastViewId = -1;
    private static long lastViewClickTime;

    /**
     * True when the click may go ahead: a different view, or the same view again after the delay.
     */
    public static synchronized boolean checkDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        if (viewId == lastViewId && now - lastViewClickTime < MIN_CLICK_DELAY_TIME) {
            return false;
        }
        lastViewId = viewId;
        lastViewClickTime = now;
        return true;
    }

    /**
     * True when this call comes within the delay of the previous one and should be ignored.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
