/*
 * Wraps a WebRTC MediaStream as a remote stream for one user, using the media stream's own id as
 * the stream id.
 */
package com.bridavio.p2p;

import com.bridavio.p2pbase.Stream;

import org.webrtc.MediaStream;

public final class RemoteStream extends com.bridavio.p2pbase.RemoteStream {
    RemoteStream(String userId, MediaStream mediaStream) {
        super(mediaStream.getId(), userId);
        this.mediaStream = mediaStream;
    }

    final void setInfo(Stream.StreamSourceInfo info) {
        this.setStreamSourceInfo(info);
    }

    /**
     * Fires the base class's ended event for this stream's listeners.
     */
    final void onEnded() {
        this.triggerEndedEvent();
    }
}
