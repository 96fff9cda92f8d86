package com.bridavio.p2p;

import com.bridavio.p2pbase.LocalStream;

import org.webrtc.PeerConnection;

/**
 * A local stream published to a peer; stop takes it off the peer connection.
 */
public final class Publication {

    private final PeerConnection peerConnection;
    private final LocalStream stream;

    Publication(PeerConnection peerConnection, LocalStream stream) {
        this.peerConnection = peerConnection;
        this.stream = stream;
    }

    public void stop() {
        peerConnection.removeStream(stream.getMediaStream());
    }
}
