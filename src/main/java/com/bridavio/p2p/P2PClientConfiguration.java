/*
 * Holds the RTC configuration and the video encoding list that the client reads, assembled through
 * a fluent Builder.
 */
package com.bridavio.p2p;

import com.bridavio.p2pbase.VideoEncodingParameters;

import org.webrtc.PeerConnection;

import java.util.ArrayList;
import java.util.List;

/**
 * What the client's peer connections are made with: the RTC configuration and the preferred video
 * codecs.
 */
public final class P2PClientConfiguration {

    /**
     * The client reads the ICE servers and four policy fields from this each time it creates a
     * peer connection, so it must be set before the first peer is made.
     */
    final PeerConnection.RTCConfiguration rtcConfiguration;
    /**
     * This is the Builder's own list, not a copy, so parameters added to the Builder after build
     * also appear here.
     */
    final List<VideoEncodingParameters> videoEncodings;

    private P2PClientConfiguration(PeerConnection.RTCConfiguration rtcConfiguration, List<VideoEncodingParameters> videoEncodings) {
        this.rtcConfiguration = rtcConfiguration;
        this.videoEncodings = videoEncodings;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private PeerConnection.RTCConfiguration rtcConfiguration;
        private final List<VideoEncodingParameters> videoEncodings = new ArrayList<>();

        public Builder setRTCConfiguration(PeerConnection.RTCConfiguration rtcConfiguration) {
            this.rtcConfiguration = rtcConfiguration;
            return this;
        }

        public Builder addVideoParameters(VideoEncodingParameters parameters) {
            videoEncodings.add(parameters);
            return this;
        }

        /**
         * build can run more than once, and every configuration it returns shares the same
         * encoding list.
         */
        public P2PClientConfiguration build() {
            return new P2PClientConfiguration(rtcConfiguration, videoEncodings);
        }
    }
}
