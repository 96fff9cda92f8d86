/*
 * Wraps KTLog under one fixed tag and drops null or empty messages.
 */
package com.bridavio.p2plib.util;

import android.text.TextUtils;

import com.bridavio.p2pbase.KTLog;

/**
 * 日志输出类,
 * 1.对KTLog进行再一次封装.
 * 2.输出超长字符串时分段输出.
 */
public class LogUtils {

    private static final String TAG = "ZYY_APP";

    /**
     * 输出调试信息
     * @param message 需要打印的信息
     */
    public static void debugInfo(String message) {
        // TextUtils.isEmpty treats null as empty, so a null message is skipped rather than passed
        // on.
        if (!TextUtils.isEmpty(message)) {
            KTLog.d(TAG, message);
        }
    }

    /**
     * 输出错误日志
     * @param message 需要打印的信息
     */
    @SuppressWarnings("unused")
    public static void debugErrorInfo(String message) {
        // Error messages are split into 1994-character pieces: a 4000-character message is logged
        // as pieces of 1994, 1994 and 12 characters.
        final int maxSize = 1994;
        if (!TextUtils.isEmpty(message)) {
            while (message.length() > maxSize) {
                //截取前maxSize
                String subMessage = message.substring(0, maxSize);
                KTLog.e(TAG, subMessage);
                message = message.substring(maxSize);
            }
            KTLog.e(TAG, message);
        }

    }
}
