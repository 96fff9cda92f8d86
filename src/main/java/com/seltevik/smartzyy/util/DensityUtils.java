package com.seltevik.smartzyy.util;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtils {

    /** The full display height in px, the navigation bar included. */
    public static int getHasVirtualKey(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }
}
