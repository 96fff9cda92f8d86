/*
 * A single shared sink that remote audio tracks are attached to. Each buffer it receives is copied
 * into a byte array and passed as one AudioSample to every attached sink.
 */
package com.bridavio.p2pbase;

import org.webrtc.AudioTrackSink;

import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The decoded audio of the remote streams, as it is played: remote audio tracks feed it, and it
 * hands each piece on to the attached sinks.
 */
public class RawPcmCapturer implements AudioTrackSink {

    public interface AudioSink {
        void onFrame(AudioSample sample);
    }

    private static final RawPcmCapturer INSTANCE = new RawPcmCapturer();
    private final CopyOnWriteArrayList<AudioSink> sinks = new CopyOnWriteArrayList<>();

    public static RawPcmCapturer getInstance() {
        return INSTANCE;
    }

    public void attachSink(AudioSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void detachSink(AudioSink sink) {
        sinks.remove(sink);
    }

    @Override
    public void onData(ByteBuffer audioData, int bitsPerSample, int sampleRate, int numberOfChannels, int numberOfFrames,
                       long absoluteCaptureTimestampMs) {
        // With no sinks attached, the buffer is not copied at all.
        if (sinks.isEmpty()) {
            return;
        }
        // The byte count is frames × channels × bytes per sample; for example, 480 frames, 2
        // channels and 16 bits give 1920 bytes.
        byte[] data = new byte[numberOfFrames * numberOfChannels * bitsPerSample / 8];
        // Copies no more than the buffer holds; if it holds less, the rest of the array stays
        // zero.
        audioData.get(data, 0, Math.min(data.length, audioData.remaining()));
        AudioSample sample = new AudioSample(data, sampleRate, numberOfChannels);
        // Every sink receives the same AudioSample and the same array.
        for (AudioSink sink : sinks) {
            sink.onFrame(sample);
        }
    }
}
