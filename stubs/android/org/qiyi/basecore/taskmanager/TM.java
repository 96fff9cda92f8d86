/*
 * Stand-in for iQiyi's TaskManager (org.qiyi.basecore.taskmanager), which no registry here serves:
 * runs a task on the main thread or on a background pool.
 */
package org.qiyi.basecore.taskmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TM {

    private static final Handler UI = new Handler(Looper.getMainLooper());
    private static final ExecutorService ASYNC = Executors.newCachedThreadPool();

    public static void postUI(Runnable runnable) {
        UI.post(runnable);
    }

    public static void postAsync(Runnable runnable) {
        ASYNC.execute(runnable);
    }
}
