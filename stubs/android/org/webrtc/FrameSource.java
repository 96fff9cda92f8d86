/*
 * Stand-in for WebRTC (org.webrtc), a native media engine that can't run here. This one moves no
 * media: peer connections complete the offer/answer and candidate exchange, and tracks carry plain
 * generated frames (see FrameSource) so that rendering, snapshots and recording run on them.
 */
package org.webrtc;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/** Sends a plain picture of one brightness to a sink at a frame rate, until stopped. */
public class FrameSource {

    private static final ScheduledExecutorService TIMER = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> task;
    private volatile int luma;

    public synchronized void start(final int width, final int height, int fps, int luma, final VideoSink sink) {
        stop();
        this.luma = luma;
        task = TIMER.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                sink.onFrame(new VideoFrame(JavaI420Buffer.solid(width, height, FrameSource.this.luma, 128, 128), 0, System.nanoTime()));
            }
        }, 0, 1000 / Math.max(1, fps), TimeUnit.MILLISECONDS);
    }

    public void setLuma(int luma) {
        this.luma = luma;
    }

    public synchronized void stop() {
        if (task != null) {
            task.cancel(false);
            task = null;
        }
    }
}
