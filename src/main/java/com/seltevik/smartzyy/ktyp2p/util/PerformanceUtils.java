package com.seltevik.smartzyy.ktyp2p.util;

import android.os.Debug;
import android.os.Process;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Logs the app's performance (heap in use, the process's CPU time, threads) under the tag
 * PerformanceTest: once at once, or every period ms. A new start replaces the last.
 */
public class PerformanceUtils {

    private static final String TAG = "PerformanceTest";
    private static final PerformanceUtils INSTANCE = new PerformanceUtils();
    private final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor();
    private ScheduledFuture<?> task;

    public static PerformanceUtils getInstance() {
        return INSTANCE;
    }

    /** Samples after delayMs, then every periodMs; a period of 0 samples once. */
    public synchronized void start(int delayMs, int periodMs) {
        stop();
        Runnable sample = new Runnable() {
            @Override
            public void run() {
                Runtime runtime = Runtime.getRuntime();
                Log.d(TAG, "heap used: " + (runtime.totalMemory() - runtime.freeMemory()) / 1024 + "KB, native heap: "
                        + Debug.getNativeHeapAllocatedSize() / 1024 + "KB, cpu time: " + Process.getElapsedCpuTime()
                        + "ms, threads: " + Thread.activeCount());
            }
        };
        task = periodMs > 0 ? scheduler.scheduleWithFixedDelay(sample, delayMs, periodMs, TimeUnit.MILLISECONDS)
                : scheduler.schedule(sample, delayMs, TimeUnit.MILLISECONDS);
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
