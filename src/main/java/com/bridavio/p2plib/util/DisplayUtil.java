/*
 * Reads display dimensions through the WindowManager's default display.
 * getScreenRelatedInformation is the single source for the width and height getters.
 * getRealScreenRelatedInformation only logs the real metrics, which can exceed the getMetrics size
 * when system bars are left out of it.
 */
package com.bridavio.p2plib.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.bridavio.p2pbase.KTLog;

/**
 * 获取屏幕分辨率
 */
public class DisplayUtil {
    /**
     * 获取屏幕相关信息
     * @param context  上下文
     * @return 宽度：int[0]和高度：int[1]
     */
    public static int[] getScreenRelatedInformation(Context context) {
        //获取屏幕管理器
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The array starts as {0, 0} and keeps those values when no WindowManager is available, so
        // getScreenWidth and getScreenHeight then return 0.
        int[] widthHeightSize = new int[2];
        if (windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            widthHeightSize[0] = widthPixels;
            widthHeightSize[1] = heightPixels;
        }
        return widthHeightSize;
    }

    /**
     * 通过getRealMetrics获取屏幕真实分辨率并打印
     * @param context 上下文
     */
    public static void getRealScreenRelatedInformation(Context context) {
        //获取屏幕管理器
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            DisplayMetrics dm = new DisplayMetrics();
            windowManager.getDefaultDisplay().getRealMetrics(dm);
            int widthPixels = dm.widthPixels;
            int heightPixels = dm.heightPixels;
            int densityDpi = dm.densityDpi;
            float density = dm.density;
            float scaledDensity = dm.scaledDensity;
            // Logged at error level under the literal tag "tag"; nothing is returned to the
            // caller.
            KTLog.e("tag", "widthPixels = " + widthPixels + ",heightPixels = " + heightPixels
                    + "\n,densityDpi = " + densityDpi + "\n,density = " + density + ",scaledDensity = " + scaledDensity);
        }
    }

    /**
     * 获取当前设备屏幕宽度
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        // Each call queries the display afresh and no size is cached, so an orientation change
        // between calls is reflected.
        return getScreenRelatedInformation(context)[0];
    }

    /**
     * 获取当前设备屏幕高度
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getScreenHeight(Context context) {
        return getScreenRelatedInformation(context)[1];
    }

}
