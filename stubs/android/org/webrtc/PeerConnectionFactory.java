/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

import android.content.Context;

/** Makes sources, tracks, streams and peer connections; initialize must come first. */
public class PeerConnectionFactory {

    private static boolean initialized;
    private static int nextId;

    public static class InitializationOptions {
        final Context context;

        private InitializationOptions(Context context) {
            this.context = context;
        }

        public static Builder builder(Context context) {
            return new Builder(context);
        }

        public static class Builder {
            private final Context context;

            Builder(Context context) {
                this.context = context;
            }

            public InitializationOptions createInitializationOptions() {
                return new InitializationOptions(context);
            }
        }
    }

    /**
     * Only sets a flag; WebRTC also loads its native library here.
     */
    public static void initialize(InitializationOptions options) {
        initialized = true;
    }

    public static class Builder {
        /**
         * Ignored here; WebRTC encodes video with it.
         */
        public Builder setVideoEncoderFactory(VideoEncoderFactory factory) {
            return this;
        }

        public Builder setVideoDecoderFactory(VideoDecoderFactory factory) {
            return this;
        }

        public PeerConnectionFactory createPeerConnectionFactory() {
            if (!initialized) {
                throw new IllegalStateException("PeerConnectionFactory.initialize was not called");
            }
            return new PeerConnectionFactory();
        }
    }

    public static Builder builder() {
        return new Builder();
    }

    private static synchronized String newId(String kind) {
        return kind + (nextId++);
    }

    public AudioSource createAudioSource(MediaConstraints constraints) {
        return new AudioSource();
    }

    public AudioTrack createAudioTrack(String id, AudioSource source) {
        return new AudioTrack(id);
    }

    public VideoSource createVideoSource(boolean isScreencast) {
        return new VideoSource(new VideoTrack(newId("video")));
    }

    /**
     * Ignores the id and returns the source's one track; WebRTC makes a new track with the given
     * id.
     */
    public VideoTrack createVideoTrack(String id, VideoSource source) {
        return source.track;
    }

    public MediaStream createLocalMediaStream(String label) {
        return new MediaStream(label);
    }

    public PeerConnection createPeerConnection(PeerConnection.RTCConfiguration configuration, PeerConnection.Observer observer) {
        return new PeerConnection(configuration, observer, newId("remote"));
    }

    private java.io.OutputStream aecDump;

    /** The echo-cancellation dump: the stand-in has no audio processing, so it writes a header only. */
    public boolean startAecDump(java.io.OutputStream out, int fileSizeLimitBytes) {
        try {
            // The size limit is ignored here.
            out.write("AECDUMP".getBytes());
            aecDump = out;
            return true;
        } catch (java.io.IOException e) {
            return false;
        }
    }

    public void stopAecDump() {
        try {
            if (aecDump != null) {
                aecDump.close();
            }
        } catch (java.io.IOException ignored) {
        }
        aecDump = null;
    }
}
