/*
 * Implements the signalling interface so that connect and sendMessage fail through their callbacks
 * before returning, while the remaining calls ignore their arguments.
 */
package com.bridavio.p2p;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KtyError;

/**
 * The Socket.IO signalling channel. This build carries no Socket.IO client, so every request fails;
 * the WebSocket channel is the one in use.
 */
public class SocketSignalingChannel implements SignalingChannelInterface {

    private static final String UNAVAILABLE = "Socket.IO signalling is not available";

    @Override
    public void connect(String msg, ActionCallback<String> callback) {
        // The callback runs synchronously, before connect returns.
        callback.onFailure(new KtyError(UNAVAILABLE));
    }

    @Override
    public void disconnect() {
    }

    @Override
    public void disconnect(String remotePeerID) {
    }

    @Override
    public void dispose() {
    }

    @Override
    public void sendMessage(String remotePeerID, String msg, ActionCallback<Void> callback) {
        callback.onFailure(new KtyError(UNAVAILABLE));
    }

    /**
     * The observer is dropped, so a client attached to this channel never receives messages or
     * server events from it.
     */
    @Override
    public void addObserver(SignalingChannelObserver observer) {
    }

    @Override
    public void removeObserver(SignalingChannelObserver observer) {
    }

    @Override
    public void removeSession(String remotePeerID) {
    }

    @Override
    public void setHost(String host) {
    }
}
