/*
 * Runs one WebRTC call per remote peer, keyed by peer id, on top of a signalling channel that this
 * client observes. Incoming channel events land in onMessage and the other on* handlers, and
 * outgoing signalling goes through sendMessage, which wraps each payload. A peer must first be
 * allowed with addAllowedRemotePeer. After that, publish attaches the local stream, sends "call"
 * and keeps the callback until ICE reports CONNECTED. The peer maps and sets are guarded by the
 * client's monitor, while the observer list is copy-on-write and is iterated without locking.
 */
package com.bridavio.p2p;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.ContextInitialization;
import com.bridavio.p2pbase.KTLog;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2pbase.LocalStream;
import com.bridavio.p2pbase.RawPcmCapturer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.AudioTrack;
import org.webrtc.IceCandidate;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStatsCollectorCallback;
import org.webrtc.RTCStatsReport;
import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The P2P client. It connects to a peer through the signalling channel and, on publish, calls the
 * peer ("call"): the peer's offer is answered, candidates go both ways, and once connected the
 * publish completes and the peer's stream is reported. Inner messages travel as
 * {"type":"chat-signal","data":{...}}.
 */
public class P2PClient implements SignalingChannelInterface.SignalingChannelObserver {

    private static final String TAG = "P2PClient";

    /**
     * This value becomes the outer "type" of every outgoing message; onMessage does not check it
     * and reads only the inner "data" object.
     */
    enum SignalingMessageType {
        SIGNALING_MESSAGE("chat-signal");

        final String type;

        SignalingMessageType(String type) {
            this.type = type;
        }
    }

    /**
     * The client calls these directly from the channel's and the peer connection's callbacks,
     * without switching threads.
     */
    public interface P2PClientObserver {
        void onServerDisconnected();

        void onStreamAdded(RemoteStream remoteStream);

        void onDataReceived(String peerId, String message);

        void onServerReconnecting(boolean reconnecting, boolean success);

        void onSessionClose(String peerId, String reason);
    }

    /** A call with one peer. */
    private final class Peer implements PeerConnection.Observer {
        final String id;
        /**
         * Created in peer() together with this Peer, which is its observer, so the callbacks below
         * belong to this connection.
         */
        PeerConnection connection;
        LocalStream localStream;
        /**
         * Pending publish result, set by publish and cleared once it has completed or failed, so
         * it fires at most once.
         */
        ActionCallback<Publication> publishCallback;
        RemoteStream remoteStream;

        Peer(String id) {
            this.id = id;
        }

        /**
         * Each locally gathered candidate is sent to the peer at once as a "candidates" message
         * with no callback, so a failed send is only logged.
         */
        @Override
        public void onIceCandidate(IceCandidate candidate) {
            try {
                send(id, new JSONObject().put("type", "candidates").put("candidate", candidate.sdp)
                        .put("sdpMid", candidate.sdpMid).put("sdpMLineIndex", candidate.sdpMLineIndex));
            } catch (JSONException e) {
                // The JSONException from put is wrapped as unchecked because this observer method
                // cannot throw it.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onIceConnectionChange(PeerConnection.IceConnectionState newState) {
            KTLog.d(TAG, id + " ice " + newState);
            // CONNECTED completes a pending publish; other states, or CONNECTED with nothing
            // pending, are only logged.
            if (newState == PeerConnection.IceConnectionState.CONNECTED && publishCallback != null) {
                // The callback is taken and cleared before it is called, so a repeated CONNECTED
                // cannot deliver success twice.
                ActionCallback<Publication> callback = publishCallback;
                publishCallback = null;
                callback.onSuccess(new Publication(connection, localStream));
            }
        }

        @Override
        public void onAddStream(MediaStream stream) {
            // A later added stream replaces the one held here; onRemoveStream ends whichever
            // stream is held at that time.
            remoteStream = new RemoteStream(id, stream);
            for (AudioTrack track : stream.audioTracks) {
                // Each remote audio track also feeds the shared PCM capturer, so attached
                // AudioSinks receive this peer's decoded audio.
                track.addSink(RawPcmCapturer.getInstance());
            }
            for (P2PClientObserver observer : observers) {
                observer.onStreamAdded(remoteStream);
            }
        }

        @Override
        public void onRemoveStream(MediaStream stream) {
            if (remoteStream != null) {
                remoteStream.onEnded();
            }
        }

        /**
         * Called by stop after the peer has left the map; a publish still waiting for CONNECTED
         * fails with "call ended".
         */
        void close() {
            if (connection != null) {
                connection.close();
            }
            if (publishCallback != null) {
                publishCallback.onFailure(new KtyError("call ended"));
                publishCallback = null;
            }
        }
    }

    /** Handles the result of one SDP step of a peer, answering an offer once it is set. */
    private abstract static class SdpStep implements SdpObserver {
        /**
         * The default steps do nothing, and subclasses override only the success step they
         * continue from, so a failure is logged and the chain stops there.
         */
        @Override
        public void onCreateSuccess(SessionDescription sdp) {
        }

        @Override
        public void onSetSuccess() {
        }

        @Override
        public void onCreateFailure(String error) {
            KTLog.e(TAG, "sdp " + error);
        }

        @Override
        public void onSetFailure(String error) {
            KTLog.e(TAG, "sdp " + error);
        }
    }

    private final P2PClientConfiguration configuration;
    private final SignalingChannelInterface signalingChannel;
    private final CopyOnWriteArrayList<P2PClientObserver> observers = new CopyOnWriteArrayList<>();
    /**
     * Holds the ids that publish accepts; filled by addAllowedRemotePeer and cleared per peer by
     * onSignalingClose.
     */
    private final Set<String> allowedRemotePeers = new HashSet<>();
    /**
     * One Peer per remote id, created on demand by peer() and removed by stop.
     */
    private final Map<String, Peer> peers = new HashMap<>();
    /**
     * The last error text per peer from onSignalingError, used as the reason when that peer's
     * session closes.
     */
    private final Map<String, String> closeReasons = new HashMap<>();
    /**
     * ICE servers from the latest "iceservers" message; when this list is non-empty it replaces
     * the configured servers, but only for peers created afterwards.
     */
    private final List<PeerConnection.IceServer> signalledIceServers = new ArrayList<>();
    /**
     * Set when the server drops, so that only a connect following a drop is reported as a
     * reconnection.
     */
    private boolean serverLost;

    public P2PClient(P2PClientConfiguration configuration, SignalingChannelInterface signalingChannel) {
        this.configuration = configuration;
        this.signalingChannel = signalingChannel;
        signalingChannel.addObserver(this);
    }

    /**
     * Adding the same observer again keeps a single entry, so it is not called twice per event.
     */
    public void addObserver(P2PClientObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(P2PClientObserver observer) {
        observers.remove(observer);
    }

    public void connect(String json, ActionCallback<String> callback) {
        signalingChannel.connect(json, callback);
    }

    /**
     * Must run for a peer before publish; otherwise publish fails with
     * P2P_CLIENT_ILLEGAL_ARGUMENT.
     */
    public synchronized void addAllowedRemotePeer(String peerId) {
        allowedRemotePeers.add(peerId);
    }

    /** Publishes the stream to the peer by calling it; done when the connection is up. */
    public void publish(String peerId, LocalStream stream, final ActionCallback<Publication> callback) {
        final Peer peer;
        // The allowed-peer check, peer creation and callback registration happen in one locked
        // block, so all three see the same state.
        synchronized (this) {
            if (!allowedRemotePeers.contains(peerId)) {
                callback.onFailure(new KtyError(KtyP2PError.P2P_CLIENT_ILLEGAL_ARGUMENT.value, "peer not connected: " + peerId));
                return;
            }
            // Reuses an existing Peer for this id; a second publish before CONNECTED replaces the
            // earlier callback.
            peer = peer(peerId);
            peer.localStream = stream;
            peer.publishCallback = callback;
            peer.connection.addStream(stream.getMediaStream());
        }
        try {
            // A successful send does not complete the publish; only the CONNECTED event in Peer
            // does, after the peer's offer has been answered.
            sendMessage(peerId, new JSONObject().put("type", "call"), new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(KtyError error) {
                    // On a send failure the pending callback is cleared under the lock before the
                    // error is reported, so a later CONNECTED cannot also report success.
                    synchronized (P2PClient.this) {
                        peer.publishCallback = null;
                    }
                    callback.onFailure(error);
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the Peer for the id and creates its connection on first use; only the ICE servers
     * and the four policy fields below are taken from the configured RTCConfiguration.
     */
    private synchronized Peer peer(String peerId) {
        Peer peer = peers.get(peerId);
        if (peer == null) {
            peer = new Peer(peerId);
            PeerConnection.RTCConfiguration rtc = configuration.rtcConfiguration;
            // Signalled servers take precedence. For example, after an "iceservers" message with
            // two entries, only those two are used and rtc.iceServers is ignored; with none
            // signalled, the configured list is copied.
            List<PeerConnection.IceServer> iceServers = new ArrayList<>(signalledIceServers);
            if (iceServers.isEmpty() && rtc.iceServers != null) {
                iceServers.addAll(rtc.iceServers);
            }
            PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(iceServers);
            config.tcpCandidatePolicy = rtc.tcpCandidatePolicy;
            config.disableIpv6 = rtc.disableIpv6;
            config.continualGatheringPolicy = rtc.continualGatheringPolicy;
            config.bundlePolicy = rtc.bundlePolicy;
            // The Peer is passed as the observer, so this connection's ICE, candidate and stream
            // events go to it.
            peer.connection = ContextInitialization.peerConnectionFactory().createPeerConnection(config, peer);
            peers.put(peerId, peer);
        }
        return peer;
    }

    /**
     * App-level text goes out as {"type":"message","msg":...} inside the signalling wrapper, and
     * the caller's callback receives the channel's result.
     */
    public void send(String peerId, String message, ActionCallback<Void> callback) {
        try {
            sendMessage(peerId, new JSONObject().put("type", "message").put("msg", message), callback);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Internal signalling send with no caller callback, so failures only reach sendMessage's
     * logging callback.
     */
    private void send(String peerId, JSONObject data) {
        sendMessage(peerId, data, null);
    }

    private void sendMessage(String peerId, JSONObject data, ActionCallback<Void> callback) {
        try {
            String message = new JSONObject().put("type", SignalingMessageType.SIGNALING_MESSAGE.type).put("data", data).toString();
            // A null callback is replaced with one that logs failures, so the channel always
            // receives a callback.
            signalingChannel.sendMessage(peerId, message, callback != null ? callback : new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void result) {
                }

                @Override
                public void onFailure(KtyError error) {
                    KTLog.e(TAG, "send failed: " + error.errorMessage);
                }
            });
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void getStats(String peerId, final ActionCallback<RTCStatsReport> callback) {
        Peer peer;
        // Only the map lookup is locked; the stats request runs outside the lock.
        synchronized (this) {
            peer = peers.get(peerId);
        }
        if (peer == null) {
            callback.onFailure(new KtyError("no connection with " + peerId));
            return;
        }
        peer.connection.getStats(new RTCStatsCollectorCallback() {
            @Override
            public void onStatsDelivered(RTCStatsReport report) {
                callback.onSuccess(report);
            }
        });
    }

    /** Ends the call with the peer, keeping the signalling session until disconnect. */
    public void stop(String peerId) {
        Peer peer;
        synchronized (this) {
            peer = peers.remove(peerId);
        }
        // close runs after the lock is released, so the "call ended" callback is not invoked while
        // the client's monitor is held; an unknown id does nothing.
        if (peer != null) {
            peer.close();
        }
    }

    public void disconnect() {
        signalingChannel.disconnect();
    }

    @Override
    public void onMessage(String peerId, String message) {
        // Each message is read from its "data" object. A missing field or bad JSON in any branch
        // is caught below, and the message is dropped with a log line.
        try {
            JSONObject data = new JSONObject(message).getJSONObject("data");
            switch (data.getString("type")) {
                case "iceservers":
                    setIceServers(data.getJSONArray("iceservers"));
                    break;
                case "offer":
                    // An offer creates the peer if needed and is answered without any
                    // addAllowedRemotePeer check.
                    answer(peer(peerId), data.getString("sdp"));
                    break;
                case "answer":
                    // Answers and candidates also create a peer on demand, so they are applied
                    // even for an id not seen before.
                    peer(peerId).connection.setRemoteDescription(new SdpStep() {
                    }, new SessionDescription(SessionDescription.Type.ANSWER, data.getString("sdp")));
                    break;
                case "candidates":
                    // sdpMid passes through String.valueOf, so a non-string value is accepted; a
                    // missing sdpMid throws and drops the message.
                    peer(peerId).connection.addIceCandidate(new IceCandidate(String.valueOf(data.get("sdpMid")),
                            data.getInt("sdpMLineIndex"), data.getString("candidate")));
                    break;
                case "p2pleave":
                    // Observers receive the literal text "p2pleave", not the JSON.
                    deliver(peerId, "p2pleave");
                    break;
                case "p2ptype":
                    // The message is rebuilt with only type and connect_type, for example
                    // {"type":"p2ptype","connect_type":...}.
                    deliver(peerId, new JSONObject().put("type", "p2ptype").put("connect_type", data.get("connect_type")).toString());
                    break;
                case "postmessage":
                case "devicemessage":
                case "datamessage":
                    // These three types all pass on only their "message" field, as text.
                    deliver(peerId, String.valueOf(data.get("message")));
                    break;
                default:
                    KTLog.d(TAG, "unhandled " + message);
                    break;
            }
        } catch (JSONException e) {
            KTLog.e(TAG, "bad message " + message);
        }
    }

    /**
     * Replaces the whole signalled list. Because the list is cleared first, an entry that fails to
     * parse leaves only the entries before it. "urls" may be an array or a single value, and a
     * single value gives a one-element list; optString keeps a missing username or credential from
     * failing the entry.
     */
    private synchronized void setIceServers(JSONArray servers) throws JSONException {
        signalledIceServers.clear();
        for (int i = 0; i < servers.length(); i++) {
            JSONObject server = servers.getJSONObject(i);
            Object urls = server.get("urls");
            List<String> list = new ArrayList<>();
            if (urls instanceof JSONArray) {
                for (int j = 0; j < ((JSONArray) urls).length(); j++) {
                    list.add(((JSONArray) urls).getString(j));
                }
            } else {
                list.add(urls.toString());
            }
            signalledIceServers.add(PeerConnection.IceServer.builder(list).setUsername(server.optString("username"))
                    .setPassword(server.optString("credential")).createIceServer());
        }
    }

    /**
     * Chains the SDP steps through callbacks: set the peer's offer, create an answer, then set it
     * locally and send it. A failure at any step is logged and stops the chain, so no answer is
     * sent.
     */
    private void answer(final Peer peer, String offerSdp) {
        peer.connection.setRemoteDescription(new SdpStep() {
            @Override
            public void onSetSuccess() {
                peer.connection.createAnswer(new SdpStep() {
                    @Override
                    public void onCreateSuccess(final SessionDescription answer) {
                        // The answer is sent right after setLocalDescription is requested, without
                        // waiting for that step to succeed.
                        peer.connection.setLocalDescription(new SdpStep() {
                        }, answer);
                        try {
                            send(peer.id, new JSONObject().put("type", "answer").put("sdp", answer.description));
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }, new MediaConstraints());
            }
        }, new SessionDescription(SessionDescription.Type.OFFER, offerSdp));
    }

    /**
     * Observers are called in registration order on the calling thread, over a snapshot of the
     * list.
     */
    private void deliver(String peerId, String message) {
        for (P2PClientObserver observer : observers) {
            observer.onDataReceived(peerId, message);
        }
    }

    @Override
    public void onSignalingClose(String peerId) {
        // Tears down the call, then forgets the peer's allowance and stored reason and removes the
        // session from the channel. The reason is the last onSignalingError text, or "closed" when
        // none was stored; for example, an error "timeout" followed by a close reports "timeout".
        stop(peerId);
        String reason;
        synchronized (this) {
            allowedRemotePeers.remove(peerId);
            reason = closeReasons.remove(peerId);
        }
        signalingChannel.removeSession(peerId);
        for (P2PClientObserver observer : observers) {
            observer.onSessionClose(peerId, reason == null ? "closed" : reason);
        }
    }

    @Override
    public synchronized void onSignalingError(String peerId, String errorMsg) {
        closeReasons.put(peerId, errorMsg);
    }

    /**
     * Each observer hears the drop and then a reconnecting(true, false) signal.
     */
    @Override
    public void onServerDisconnected() {
        synchronized (this) {
            serverLost = true;
        }
        for (P2PClientObserver observer : observers) {
            observer.onServerDisconnected();
            observer.onServerReconnecting(true, false);
        }
    }

    @Override
    public void onServerConnect() {
        synchronized (this) {
            // A connect with no drop before it returns here, so the first connection is not
            // reported as a reconnection.
            if (!serverLost) {
                return;
            }
            serverLost = false;
        }
        for (P2PClientObserver observer : observers) {
            observer.onServerReconnecting(false, true);
        }
    }
}
