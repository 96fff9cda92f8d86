/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands 10 ms chunks of 16-bit mono PCM (48 kHz) to its sinks while enabled. */
public class AudioTrack extends MediaStreamTrack {

    static final int SAMPLE_RATE = 48000, CHUNK_FRAMES = 480;
    private final CopyOnWriteArrayList<AudioTrackSink> sinks = new CopyOnWriteArrayList<>();
    volatile long chunks;

    AudioTrack(String id) {
        super(id);
    }

    public void addSink(AudioTrackSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(AudioTrackSink sink) {
        sinks.remove(sink);
    }

    void deliver(ByteBuffer pcm) {
        if (!enabled()) {
            return;
        }
        chunks++;
        for (AudioTrackSink sink : sinks) {
            sink.onData(pcm.duplicate(), 16, SAMPLE_RATE, 1, CHUNK_FRAMES, System.currentTimeMillis());
        }
    }
}
