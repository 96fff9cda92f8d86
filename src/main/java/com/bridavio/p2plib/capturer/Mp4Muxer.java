/*
 * Muxes encoder output into an MP4 file and acts as the encoders' callback; each callback is
 * synchronized because each encoder calls in from its own drain thread. Each format received adds
 * a track. When the number of added tracks reaches the expected count, the muxer starts and
 * ignores any further formats. Samples are written only after that point; earlier ones are
 * dropped. release stops the muxer if it started and then frees it.
 */
package com.bridavio.p2plib.capturer;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Writes the encoders' output to an MP4 file: it starts once every expected track (video, and
 * audio when there is some) has its format, and drops what comes before.
 */
public class Mp4Muxer implements MediaEncoderWrapper.Callback {

    private MediaMuxer muxer;
    private final int expectedTracks;
    private int videoTrack = -1, audioTrack = -1, addedTracks;
    private boolean started;

    public Mp4Muxer(String path, boolean hasAudio) {
        // With audio, writing waits until both the video and the audio formats have arrived.
        expectedTracks = hasAudio ? 2 : 1;
        try {
            muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | IllegalArgumentException e) {
            muxer = null;
        }
    }

    public boolean checkInited() {
        return muxer != null;
    }

    @Override
    public synchronized void onOutputFormat(MediaEncoderWrapper.Kind kind, MediaFormat format) {
        // Once started, tracks can no longer be added, so later format changes are ignored.
        if (muxer == null || started) {
            return;
        }
        int track = muxer.addTrack(format);
        if (kind == MediaEncoderWrapper.Kind.VIDEO_ENCODER) {
            videoTrack = track;
        } else {
            audioTrack = track;
        }
        // Example: with hasAudio true, the first format makes the count 1 and the second makes it
        // 2, which starts the muxer.
        if (++addedTracks == expectedTracks) {
            muxer.start();
            started = true;
        }
    }

    @Override
    public synchronized void onEncodedFrame(MediaEncoderWrapper.Kind kind, ByteBuffer data, MediaCodec.BufferInfo info) {
        int track = kind == MediaEncoderWrapper.Kind.VIDEO_ENCODER ? videoTrack : audioTrack;
        // Frames that arrive before start, or for a kind that has no track, are discarded.
        if (started && track >= 0) {
            muxer.writeSampleData(track, data, info);
        }
    }

    public synchronized void release() {
        if (muxer == null) {
            return;
        }
        // stop is called only on a started muxer; a muxer that never started is only released.
        if (started) {
            muxer.stop();
            started = false;
        }
        muxer.release();
        muxer = null;
    }
}
