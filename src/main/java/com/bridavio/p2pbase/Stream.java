/*
 * Wraps a WebRTC MediaStream that subclasses supply and applies on/off switches to all of its
 * tracks of one kind. Null checks make a stream without media do nothing. Video is shown by adding
 * sinks to the first video track only.
 */
package com.bridavio.p2pbase;

import org.webrtc.AudioTrack;
import org.webrtc.MediaStream;
import org.webrtc.VideoSink;
import org.webrtc.VideoTrack;

/**
 * A media stream: its audio and video tracks, which can be switched off and on, and sinks that its
 * video is shown in.
 */
public abstract class Stream {

    /**
     * Set by subclasses and may stay null, which every method below treats as having no media.
     */
    protected MediaStream mediaStream;
    private StreamSourceInfo streamSourceInfo;

    public static class StreamSourceInfo {
        public enum VideoSourceInfo {
            CAMERA, SCREEN_CAST, RAW_FILE
        }

        public final VideoSourceInfo videoSourceInfo;

        public StreamSourceInfo(VideoSourceInfo videoSourceInfo) {
            this.videoSourceInfo = videoSourceInfo;
        }
    }

    /**
     * Returns an empty id when there is no media stream.
     */
    public String id() {
        return mediaStream == null ? "" : mediaStream.getId();
    }

    public boolean hasVideo() {
        return mediaStream != null && !mediaStream.videoTracks.isEmpty();
    }

    public boolean hasAudio() {
        return mediaStream != null && !mediaStream.audioTracks.isEmpty();
    }

    /**
     * Only the first video track receives the sink, and with no video the call does nothing;
     * detach mirrors this.
     */
    public void attach(VideoSink sink) {
        if (hasVideo()) {
            mediaStream.videoTracks.get(0).addSink(sink);
        }
    }

    public void detach(VideoSink sink) {
        if (hasVideo()) {
            mediaStream.videoTracks.get(0).removeSink(sink);
        }
    }

    public void enableAudio() {
        setAudioEnabled(true);
    }

    public void disableAudio() {
        setAudioEnabled(false);
    }

    public void enableVideo() {
        setVideoEnabled(true);
    }

    public void disableVideo() {
        setVideoEnabled(false);
    }

    /**
     * Switches every audio track; for example, disableAudio on a stream with two audio tracks
     * mutes both, and the tracks stay in the stream.
     */
    private void setAudioEnabled(boolean enabled) {
        if (mediaStream != null) {
            for (AudioTrack track : mediaStream.audioTracks) {
                track.setEnabled(enabled);
            }
        }
    }

    private void setVideoEnabled(boolean enabled) {
        if (mediaStream != null) {
            for (VideoTrack track : mediaStream.videoTracks) {
                track.setEnabled(enabled);
            }
        }
    }

    /**
     * May return null when a subclass never set the stream.
     */
    public MediaStream getMediaStream() {
        return mediaStream;
    }


    protected void setStreamSourceInfo(StreamSourceInfo streamSourceInfo) {
        this.streamSourceInfo = streamSourceInfo;
    }
}
