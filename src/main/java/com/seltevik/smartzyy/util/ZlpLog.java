package com.seltevik.smartzyy.util;

import android.util.Log;

/**
 * The app's log; off in a release build, since response bodies with personal data pass through it.
 */
public class ZlpLog {

    public static boolean DEBUG = true;

    public static void d(String tag, String msg) {
        if (DEBUG) {
            Log.d(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, msg);
        }
    }
}
