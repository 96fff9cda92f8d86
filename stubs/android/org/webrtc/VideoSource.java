/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

public class VideoSource {

    final VideoTrack track;

    VideoSource(VideoTrack track) {
        this.track = track;
    }

    public CapturerObserver getCapturerObserver() {
        return new CapturerObserver() {
            @Override
            public void onCapturerStarted(boolean success) {
            }

            @Override
            public void onCapturerStopped() {
            }

            @Override
            public void onFrameCaptured(VideoFrame frame) {
                track.onFrame(frame);
            }
        };
    }

    /**
     * Does nothing here; WebRTC frees the native source.
     */
    public void dispose() {
    }
}
