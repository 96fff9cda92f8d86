/*
 * Static helpers that ask system services about running processes, the network and installed
 * packages, plus one that warns the user when offline.
 */
package com.seltevik.smartzyy.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

public class SystemUtil {

    /**
     * Returns null when the service or the process list is missing, or when no entry has that pid.
     */
    public static String getProcessName(Context context, int pid) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network, or no ConnectivityManager, counts as disconnected. A network that is
        // still connecting also gives false.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Whether WeChat is installed. */
    public static boolean isWeixinAvilible(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // the catch turns into false.
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Tells the user when there is no network. */
    public static boolean checkNetworkConnection(Activity activity) {
        boolean connected = isNetworkConnected(activity);
        if (!connected) {
            // Shows a toast, so this must run on a thread with a looper, normally the main one.
            // The result is still returned so the caller can stop.
            Toast.makeText(activity, "网络连接不可用，请检查网络", Toast.LENGTH_SHORT).show();
        }
        return connected;
    }
}
