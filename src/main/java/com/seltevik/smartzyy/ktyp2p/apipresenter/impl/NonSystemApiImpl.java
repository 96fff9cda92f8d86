/*
 * Reads device facts that an app can get without extra permissions. Memory comes from a fresh
 * ActivityManager.MemoryInfo and is cut down to whole MB. Screen values come from display metrics,
 * and storage sizes come from StatFs on external storage and are formatted by CommonUtils. Text
 * comes from reading a file or running a command, and either one returns an empty string on
 * failure. readFile is package-private, so SystemApiImpl reads /proc and /sys through it too.
 */
package com.seltevik.smartzyy.ktyp2p.apipresenter.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.net.TrafficStats;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;

import com.seltevik.smartzyy.ktyp2p.apipresenter.NonSystemDeviceInfoApi;
import com.seltevik.smartzyy.ktyp2p.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.InputStreamReader;

/**
 * Device information that needs no system permission. Memory is given in MB.
 */
public class NonSystemApiImpl implements NonSystemDeviceInfoApi {

    /**
     * Each call queries the service again, so total and free memory may come from two separate
     * readings.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }

    @Override
    public boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    @Override
    public String getTotalMemInfo(Context context) {
        return getTotalMemInfoByLong(context) + "MB";
    }

    @Override
    public long getFreeMemInfoByLong(Context context) {
        // Integer division truncates: 1,610,612,736 bytes gives 1536, and anything under 1,048,576
        // bytes gives 0.
        return memoryInfo(context).availMem / (1024 * 1024);
    }

    @Override
    public String getFreeMemInfo(Context context) {
        return getFreeMemInfoByLong(context) + "MB";
    }

    @Override
    public long getTotalMemInfoByLong(Context context) {
        return memoryInfo(context).totalMem / (1024 * 1024);
    }

    @Override
    public float getScreenDensity() {
        // Uses the system resources, unlike the width, height and dp methods, which use the
        // resources of the context they are given.
        return Resources.getSystem().getDisplayMetrics().density;
    }

    @Override
    public int getScreenDensityDpi() {
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    @Override
    public int getScreenWidth(Context activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    @Override
    public int convertDpToPixel(int dp, Context activity) {
        // With density 2.75, 10 dp gives 27.5, which rounds to 28 px.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public int convertPixelsToDp(int px, Context activity) {
        // The int is divided by a float, so there is no integer truncation: 100 px at density 2.75
        // gives 36.36, which rounds to 36 dp.
        return Math.round(px / activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public int getScreenHeight(Context activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    @Override
    public int getCpuNumber() {
        // Counts the processors available to the JVM now, which can be fewer than the cores the
        // device has.
        return Runtime.getRuntime().availableProcessors();
    }

    @Override
    public String getCpuInfo() {
        return readFile("/proc/cpuinfo");
    }

    @Override
    public String getAvailableExternalFlashSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Counts only the bytes available to apps, not the free space reserved for the system.
        return CommonUtils.getFileSizeDescription(stat.getAvailableBytes());
    }

    @Override
    public String getTotalExternalFlashSize() {
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return CommonUtils.getFileSizeDescription(stat.getTotalBytes());
    }

    @Override
    public String exeShellCmd(String cmd) {
        try {
            // Runtime.exec(String) splits the command on whitespace and runs it without a shell,
            // so pipes and quotes are not interpreted.
            java.lang.Process process = Runtime.getRuntime().exec(cmd);
            StringBuilder out = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                // A '\n' is appended after each line, so non-empty output always ends with a
                // newline.
                for (String line; (line = reader.readLine()) != null; ) {
                    out.append(line).append('\n');
                }
            }
            return out.toString();
        } catch (Exception e) {
            // Any failure gives "", which cannot be told apart from a command that printed
            // nothing.
            return "";
        }
    }

    @Override
    public String getProp() {
        return exeShellCmd("getprop");
    }

    @Override
    public long getTotalNetworkRxBytes(Context context) {
        // Covers every interface since boot; TrafficStats returns -1 where this is not supported.
        return TrafficStats.getTotalRxBytes();
    }

    static String readFile(String path) {
        StringBuilder out = new StringBuilder();
        // An unreadable or missing file gives "" without being opened.
        if (!new File(path).canRead()) {
            return "";
        }
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        } catch (Exception e) {
            return "";
        }
        return out.toString();
    }
}
