/*
 * Wraps one Android MediaCodec encoder: the caller pushes raw buffers in, and a dedicated thread
 * pulls encoded output and forwards it. The constructor creates and configures the codec from a
 * format made by the static helpers. If that fails, codec stays null and checkInited returns
 * false. The call order is start, then queueRawFrame any number of times, then stop. stop ends the
 * drain loop, joins the thread, and then stops and releases the codec.
 */
package com.bridavio.p2plib.capturer;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;

import com.bridavio.p2pbase.AudioSample;

import org.webrtc.VideoFrame;

import java.nio.ByteBuffer;

/**
 * A MediaCodec encoder: AVC from NV12 frames or AAC from 16-bit PCM. Raw frames come in with
 * timestamps in ms; each track is rebased to start at 0 and handed on in µs. The encoded output and
 * its format go to the callback (the muxer).
 */
public class MediaEncoderWrapper {

    public enum Kind {
        AUDIO_ENCODER, VIDEO_ENCODER
    }

    public interface Callback {
        void onOutputFormat(Kind kind, MediaFormat format);

        void onEncodedFrame(Kind kind, ByteBuffer data, MediaCodec.BufferInfo info);
    }

    /**
     * Dequeue wait in microseconds (10 ms) for both input and output, so the drain loop rechecks
     * running at least this often.
     */
    private static final long TIMEOUT_US = 10000;
    private final Kind kind;
    private MediaCodec codec;
    /**
     * Volatile because the drain thread reads it while other threads may replace it.
     */
    private volatile Callback callback;
    /**
     * Written by start and stop, read by the drain thread and by queueRawFrame.
     */
    private volatile boolean running;
    private Thread drainThread;
    /**
     * Arrival time in ms of the first queued frame, or -1 until one arrives; every presentation
     * time is measured from it.
     */
    private long firstTimestampMs = -1;

    public MediaEncoderWrapper(Kind kind, MediaFormat format) {
        this.kind = kind;
        try {
            // The format's MIME picks the encoder, e.g. video/avc from createAVCMediaFormat.
            codec = MediaCodec.createEncoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        } catch (Exception e) {
            // Creation or configuration failed; start must not be called, because it dereferences
            // codec.
            codec = null;
        }
    }

    /** AAC at the sample's rate and channels; bitrate -1 means 64 kbit/s. */
    public static MediaFormat createAACMediaFormat(AudioSample sample, int bitrate) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/mp4a-latm", sample.getSampleRate(), sample.getChannelCount());
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        // Any bitrate of 0 or below falls back to 64000.
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : 64000);
        return format;
    }

    /** AVC at the frame's size, from NV12; bitrate -1 means 1 Mbit/s, frame rate -1 means 15. */
    public static MediaFormat createAVCMediaFormat(VideoFrame frame, int bitrate, int frameRate) {
        MediaFormat format = MediaFormat.createVideoFormat("video/avc", frame.getBuffer().getWidth(), frame.getBuffer().getHeight());
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : 1000000);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate > 0 ? frameRate : 15);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
        return format;
    }

    public static boolean isMimeSupport(String mime) {
        return encoderFor(mime) != null;
    }

    public static boolean isMimeAndColorFormatSupport(String mime, int colorFormat) {
        MediaCodecInfo info = encoderFor(mime);
        if (info == null) {
            return false;
        }
        // Only the first encoder found for the MIME is checked; true only if the colour format is
        // one of its listed input formats.
        for (int format : info.getCapabilitiesForType(mime).colorFormats) {
            if (format == colorFormat) {
                return true;
            }
        }
        return false;
    }

    private static MediaCodecInfo encoderFor(String mime) {
        // REGULAR_CODECS leaves out codecs meant only for tunnelled or secure playback.
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) {
                    return info;
                }
            }
        }
        return null;
    }

    public boolean checkInited() {
        return codec != null;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void start() {
        codec.start();
        running = true;
        drainThread = new Thread(new Runnable() {
            @Override
            public void run() {
                MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
                while (running) {
                    int index = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                    // The callback is read once per pass, so the null check and the call below see
                    // the same object even if setCallback runs meanwhile.
                    Callback target = callback;
                    if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                        if (target != null) {
                            target.onOutputFormat(kind, codec.getOutputFormat());
                        }
                    } else if (index >= 0) {
                        // Empty buffers and codec-config buffers are not forwarded, but they are
                        // still released below.
                        if (target != null && info.size > 0 && (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0) {
                            target.onEncodedFrame(kind, codec.getOutputBuffer(index), info);
                        }
                        // The buffer goes back to the codec once the callback returns, so the
                        // callback must finish using data before returning.
                        codec.releaseOutputBuffer(index, false);
                    }
                }
            }
        }, "encoder-" + kind);
        drainThread.start();
    }

    /**
     * Synchronized because several producers share firstTimestampMs and the input-buffer dequeue.
     */
    public synchronized void queueRawFrame(ByteBuffer data, long timestampMs) {
        if (!running) {
            return;
        }
        if (firstTimestampMs < 0) {
            firstTimestampMs = timestampMs;
        }
        int index = codec.dequeueInputBuffer(TIMEOUT_US);
        // No free input buffer within 10 ms, so this frame is dropped.
        if (index < 0) {
            return;
        }
        ByteBuffer input = codec.getInputBuffer(index);
        input.clear();
        // The copy is cut to whichever is smaller, what data holds or what the input buffer can
        // take.
        int size = Math.min(data.remaining(), input.remaining());
        // Moving the limit makes put copy exactly size bytes; the caller's buffer keeps this new
        // limit afterwards.
        data.limit(data.position() + size);
        input.put(data);
        // Example: first frame at 5000 ms, this one at 5040 ms, gives (5040 - 5000) * 1000 = 40000
        // µs.
        codec.queueInputBuffer(index, 0, size, (timestampMs - firstTimestampMs) * 1000, 0);
    }

    public void stop() {
        // The loop ends after its current dequeue; the join below makes sure the codec is not
        // stopped while the thread still uses it.
        running = false;
        try {
            if (drainThread != null) {
                drainThread.join();
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the codec is still stopped and released.
            Thread.currentThread().interrupt();
        }
        codec.stop();
        codec.release();
    }
}
