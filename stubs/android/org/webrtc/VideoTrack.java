/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

import java.util.concurrent.CopyOnWriteArrayList;

/** Hands each frame to its sinks while enabled, counting what passes. */
public class VideoTrack extends MediaStreamTrack implements VideoSink {

    private final CopyOnWriteArrayList<VideoSink> sinks = new CopyOnWriteArrayList<>();
    volatile long frames, bytes;

    VideoTrack(String id) {
        super(id);
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void onFrame(VideoFrame frame) {
        if (!enabled()) {
            return;
        }
        frames++;
        bytes += frame.getBuffer().getWidth() * frame.getBuffer().getHeight() / 20;
        for (VideoSink sink : sinks) {
            sink.onFrame(frame);
        }
    }
}
