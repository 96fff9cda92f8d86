package com.bridavio.p2pbase;

/**
 * The video codecs a call may prefer, by their SDP names.
 */
public final class MediaCodecs {

    public enum VideoCodec {
        H264("H264"), VP8("VP8"), VP9("VP9");

        public final String name;

        VideoCodec(String name) {
            this.name = name;
        }
    }

    public enum H264Profile {
        CONSTRAINED_BASELINE, BASELINE, MAIN, HIGH
    }
}
