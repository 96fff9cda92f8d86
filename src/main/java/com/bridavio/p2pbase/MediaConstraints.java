/*
 * Turns the audio processing options into WebRTC media constraints for creating the local audio
 * source.
 */
package com.bridavio.p2pbase;

/**
 * Options for the local audio source: echo cancellation, gain control and noise suppression, all on.
 */
public final class MediaConstraints {

    public static final class AudioTrackConstraints {
        public boolean echoCancellation = true;
        public boolean autoGainControl = true;
        public boolean noiseSuppression = true;

        /**
         * Each flag becomes a mandatory key whose value is "true" or "false" as text. For example,
         * noiseSuppression = false gives googNoiseSuppression=false while the other two stay
         * "true".
         */
        org.webrtc.MediaConstraints convert() {
            org.webrtc.MediaConstraints constraints = new org.webrtc.MediaConstraints();
            constraints.mandatory.add(new org.webrtc.MediaConstraints.KeyValuePair("googEchoCancellation", String.valueOf(echoCancellation)));
            constraints.mandatory.add(new org.webrtc.MediaConstraints.KeyValuePair("googAutoGainControl", String.valueOf(autoGainControl)));
            constraints.mandatory.add(new org.webrtc.MediaConstraints.KeyValuePair("googNoiseSuppression", String.valueOf(noiseSuppression)));
            return constraints;
        }
    }
}
