/*
 * Holds a process-wide pair of scheduled executors, created once when the class is initialised and
 * shared through getInstance.
 */
package com.bridavio.p2plib.util;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * 媒体组件线程池
 */
public class MediaThreadPool {
    /**
     * 媒体任务线程池
     */
    private final ScheduledExecutorService mediaScheduler;

    /**
     * 图片获取线程池
     */
    private final ScheduledExecutorService pictureScheduler;

    private static final MediaThreadPool ourInstance = new MediaThreadPool();

    public static MediaThreadPool getInstance() {
        return ourInstance;
    }

    private MediaThreadPool() {
        // Media tasks can run two at a time, while picture tasks run one at a time on a single
        // thread.
        mediaScheduler = Executors.newScheduledThreadPool(2);
        pictureScheduler = Executors.newSingleThreadScheduledExecutor();
    }

    /**
     * 图片获取线程池
     * @return 单线程调度线程池
     */
    public ScheduledExecutorService getPictureScheduler() {
        return pictureScheduler;
    }

    /**
     * 媒体任务线程池
     * @return 两个线程的调度线程池
     */
    public ScheduledExecutorService getMediaScheduler() {
        return mediaScheduler;
    }
}
