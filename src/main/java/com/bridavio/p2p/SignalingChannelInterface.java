package com.bridavio.p2p;

import com.bridavio.p2pbase.ActionCallback;

/**
 * A signalling channel to the server: sessions with remote peers, messages to them, and one
 * observer that hears what arrives.
 */
public interface SignalingChannelInterface {

    interface SignalingChannelObserver {
        void onMessage(String peerId, String message);

        void onSignalingClose(String peerId);

        void onSignalingError(String peerId, String errorMsg);

        void onServerDisconnected();

        void onServerConnect();
    }

    void connect(String msg, ActionCallback<String> callback);

    void disconnect();

    void disconnect(String remotePeerID);

    void dispose();

    void sendMessage(String remotePeerID, String msg, ActionCallback<Void> callback);

    void addObserver(SignalingChannelObserver observer);

    void removeObserver(SignalingChannelObserver observer);

    void removeSession(String remotePeerID);

    void setHost(String host);
}
