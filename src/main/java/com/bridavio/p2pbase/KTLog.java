package com.bridavio.p2pbase;

import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * The SDK's log, on or off. While on, its lines go to logcat and, once the context is given, to
 * one file in the app's own storage.
 */
public class KTLog {

    private static boolean enableLog = true;
    private static File logFile;

    public static void setEnableLog(boolean enable) {
        enableLog = enable;
    }

    static void setLogFile(File file) {
        logFile = file;
    }

    public static void d(String tag, String msg) {
        if (enableLog) {
            Log.d(tag, msg);
            save("D", tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enableLog) {
            Log.e(tag, msg);
            save("E", tag, msg);
        }
    }

    private static synchronized void save(String level, String tag, String msg) {
        if (logFile == null) {
            return;
        }
        try (FileWriter out = new FileWriter(logFile, true)) {
            out.write(new Date() + " " + level + "/" + tag + ": " + msg + "\n");
        } catch (IOException e) {
            Log.e("KTLog", "log file not written: " + e.getMessage());
        }
    }
}
