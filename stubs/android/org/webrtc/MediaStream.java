/*
 * Part of the WebRTC stand-in (see VideoFrame).
 */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {

    private final String id;
    public final List<AudioTrack> audioTracks = new ArrayList<>();
    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public boolean addTrack(AudioTrack track) {
        return audioTracks.add(track);
    }

    public boolean addTrack(VideoTrack track) {
        return videoTracks.add(track);
    }

    /**
     * Clears the lists without disposing the tracks, unlike WebRTC.
     */
    public void dispose() {
        audioTracks.clear();
        videoTracks.clear();
    }
}
