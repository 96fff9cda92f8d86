/*
 * Builds a local media stream from the shared factory, adding an audio track from the given
 * constraints and a video track whose source is wired to the capturer. The capturer is initialised
 * with the source's observer at construction and started at most once, either then or on the first
 * enableVideo.
 */
package com.bridavio.p2pbase;

import org.webrtc.PeerConnectionFactory;
import org.webrtc.VideoSource;

import java.util.UUID;

/**
 * The local stream: audio from the microphone when constraints are given, video from the capturer
 * when there is one. A capturer whose initial state is off starts capturing only when video is
 * enabled.
 */
public class LocalStream extends Stream {

    private VideoCapturer videoCapturer;
    private VideoSource videoSource;
    private boolean capturing;

    public LocalStream(VideoCapturer videoCapturer) {
        this(videoCapturer, null);
    }

    public LocalStream(MediaConstraints.AudioTrackConstraints audioConstraints) {
        this(null, audioConstraints);
    }

    public LocalStream(VideoCapturer videoCapturer, MediaConstraints.AudioTrackConstraints audioConstraints) {
        PeerConnectionFactory factory = ContextInitialization.peerConnectionFactory();
        // One random label names the stream and, with an "a" or "v" suffix, its tracks.
        String label = UUID.randomUUID().toString();
        mediaStream = factory.createLocalMediaStream(label);
        if (audioConstraints != null) {
            mediaStream.addTrack(factory.createAudioTrack(label + "a", factory.createAudioSource(audioConstraints.convert())));
        }
        if (videoCapturer != null) {
            this.videoCapturer = videoCapturer;
            videoSource = factory.createVideoSource(false);
            mediaStream.addTrack(factory.createVideoTrack(label + "v", videoSource));
            // The capturer receives the source's observer before any startCapture, so captured
            // frames have a destination.
            videoCapturer.initialize(videoSource.getCapturerObserver());
            setStreamSourceInfo(new StreamSourceInfo(videoCapturer.getVideoSource()));
            if (videoCapturer.getInitialState()) {
                startCapture();
            }
        }
    }

    /**
     * The capturing flag makes this run once. disableVideo only disables tracks, so a later
     * enableVideo does not restart capture.
     */
    private void startCapture() {
        if (!capturing) {
            capturing = true;
            videoCapturer.startCapture(videoCapturer.getWidth(), videoCapturer.getHeight(), videoCapturer.getFps());
        }
    }

    @Override
    public void enableVideo() {
        // The video tracks are enabled first, then capture starts if it has not already.
        super.enableVideo();
        if (videoCapturer != null) {
            startCapture();
        }
    }

    /**
     * Releases the video source before the stream that holds its track.
     */
    public void dispose() {
        if (videoSource != null) {
            videoSource.dispose();
        }
        mediaStream.dispose();
    }
}
