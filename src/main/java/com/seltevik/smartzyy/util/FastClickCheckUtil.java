/*
 * Debounces taps with two independent static timers, one for a 500 ms window and one for 1000 ms,
 * shared by every caller in the process.
 */
package com.seltevik.smartzyy.util;

public class FastClickCheckUtil {
    private static long lastClickTime;
    private static long lastClickTime02;

    /**
     * Synchronized, so the check and the update happen together. The time is stored only when a
     * click passes, so the window counts from the last accepted click: clicks at 0, 300 and 600 ms
     * give false, true, false.
     */
    public synchronized static boolean isFastClick() {
        long currentTime = System.currentTimeMillis();
        //两次点击按钮之间的点击间隔不能少于500ms
        if (currentTime - lastClickTime < 500) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    public synchronized static boolean isFastClick02() {
        long currentTime = System.currentTimeMillis();
        //两次点击按钮之间的点击间隔不能少于1000ms
        if (currentTime - lastClickTime02 < 1000) {
            return true;
        }
        lastClickTime02 = currentTime;
        return false;
    }
}
