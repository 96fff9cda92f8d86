/*
 * Runs one signaling session between a local peer and a remote peer over a
 * WSocketSignalingChannel, translating between the app's signaling messages and the server's event
 * messages. connect() sends a __connectto request under a fresh session ID and arms a timeout.
 * processMessage() turns server events into observer messages, and a _create reply settles the
 * connect callback and decides whether the session becomes connected. sendMessage() maps outgoing
 * offer, answer, candidate, post and call requests onto server events; offers and calls arm a
 * timeout that ends the session with an error. disconnect() sends __disconnected from
 * commandExecutor and reports the close, while public methods are synchronized and observer
 * notifications run on commandExecutor.
 */
package com.bridavio.p2p;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KTLog;
import com.bridavio.p2pbase.KtyError;

import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the state of one remote peer's session; its fields are shared between the synchronized
 * methods and the tasks run on commandExecutor, which read them without the lock.
 */
public class SignalingSession {
    private static final String TAG = "SignalingSession";

    /**
     * CONNECTED is set only by a _create reply with state online; DISCONNECTING lasts from
     * disconnect() until the disconnect task or a _session_disconnected event sets DISCONNECTED.
     */
    public enum SessionState {
        SESSION_CONNECTED,
        SESSION_DISCONNECTING,
        SESSION_DISCONNECTED
    }

    private SessionState sessionState = SessionState.SESSION_DISCONNECTED;
    private final boolean DEBUG = true;
    /**
     * One slot shared by the connect timeout, the offer and call timeouts and the disconnect
     * retry; sendMessage and disconnect call cancelWait() before replacing it.
     */
    private ScheduledFuture scheduledTask;
    /**
     * Read when a timeout or error report runs, not when it is scheduled, so the text set after
     * scheduling is the one reported.
     */
    private String errorMsg = "unknown";
    private String sessionID;
    /**
     * Raw iceServers string from the _create reply, copied into __offer and __call requests;
     * __call leaves it out while it is null or empty.
     */
    private String iceServer;
    private WSocketSignalingChannel signalingChannel;
    private ActionCallback<String> connectCallback;
    /**
     * 5000 ms wait for the _create reply and for the replies to outgoing offers and calls.
     */
    private static final int SEND_RECEIVE_TIMEOUT_IN_MS = 5000;
    /**
     * Set by a _session_failed event or an offer/call timeout; when the session closes,
     * onSignalingError is reported before onSignalingClose and the flag is cleared.
     */
    private boolean isError = false;
    private final int DISCONNECT_TIMEOUT = 800;
    private int disconnectCount = 0;
    /**
     * The disconnect task reports the close once disconnectCount exceeds this; at 0 the first run
     * already does, so the 800 ms retry delay is never waited.
     */
    private final int DISCONNECT_COUNT = 0;

    private String localPeerID;
    private String remotePeerID;

    /**
     * True from disconnect() until the close is reported; while set, a _session_disconnected event
     * reports the close instead of forwarding p2pleave, and the disconnect task stops once it is
     * cleared.
     */
    private boolean waitDisconnectResponse = false;

    private ScheduledExecutorService commandExecutor;

    /**
     * commandExecutor runs the timeouts, the disconnect task and the posted callbacks, so it must
     * support scheduling.
     */
    public SignalingSession(String localPeerID, String remotePeerID, ScheduledExecutorService commandExecutor, WSocketSignalingChannel signalingChannel) {
        this.localPeerID = localPeerID;
        this.remotePeerID = remotePeerID;
        this.signalingChannel = signalingChannel;
        this.commandExecutor = commandExecutor;
    }

    /**
     * The new ID becomes the from field of later requests; the current ID is compared with equals,
     * so it must be non-null.
     */
    public void setLocalPeerID(String localPeerID) {
        if(this.localPeerID.equals(localPeerID))
            return;
        log("update peer id, from : " + this.localPeerID + " to " + localPeerID);
        this.localPeerID = localPeerID;
    }

    public void setCallback(ActionCallback<String> callback) {
        this.connectCallback = callback;
    }

    public String getRemotePeerID() {
        return remotePeerID;
    }

    /**
     * Each call creates a new session ID, so replies to an earlier session are dropped by
     * processMessage. connectCallback must be set first: a send failure fails it on the caller's
     * thread, and otherwise a 5 s task fails it unless a _create reply cancels that task.
     */
    public synchronized void connect() {
        log("connect");
        isError = false;
        errorMsg = "unknown";
        sessionID = UUID.randomUUID().toString();
        if(signalingChannel.sendMessageImpl(createConnectToMessage())) {
            scheduledTask = waitForTimeout(SEND_RECEIVE_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS, connectCallback);
            // Set after scheduling, which still works because the timeout task reads errorMsg only
            // when it runs 5 s later.
            errorMsg = "connect timeout";
        } else {
            connectCallback.onFailure(new KtyError("signal server connect failed"));
        }
    }

    /**
     * Called by users, by the offer/call timeout and on _session_failed. A repeat call while
     * DISCONNECTING returns at once; from CONNECTED the state moves to DISCONNECTING and
     * disconnectRunnable sends __disconnected and reports the close.
     */
    public synchronized void disconnect() {
        log("disconnect: " + sessionState);
        switch (sessionState) {
            case SESSION_DISCONNECTING:
                return;
            case SESSION_DISCONNECTED:
                // An already disconnected session still posts onSignalingClose, so callers always
                // receive a close. Since connect() leaves the state DISCONNECTED, this also covers
                // a session still waiting for its _create reply; nothing is sent to the server
                // then, and neither its timeout nor a late reply is reported.
                cancelWait();
                connectCallback = null;
                commandExecutor.execute(() -> {
                    signalingChannel.getObserver().onSignalingClose(remotePeerID);
                });
                return;
            default:
                break;
        }

        sessionState = SessionState.SESSION_DISCONNECTING;
        cancelWait();
        // Must be set before disconnectRunnable is posted, because that task returns without
        // sending when the flag is false.
        waitDisconnectResponse = true;
        commandExecutor.execute(disconnectRunnable);
    }

    /**
     * Expects JSON shaped as {type, data:{type, ...}}, and only a type equal to SIGNALING_MESSAGE
     * is translated. The callback, when given, is posted to commandExecutor with the send result,
     * so it never runs on the caller's thread.
     */
    public synchronized void sendMessage(final String message, ActionCallback<Void> callback) {
        boolean result = true;
        try {
            JSONObject o = new JSONObject(message);
            String type = o.optString("type");
            JSONObject data = o.optJSONObject("data");
            String request = null;
            if (P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type.equals(type)) {
                switch (data.optString("type")) {
                    case "offer":
                        //create offer
                        cancelWait();
                        scheduledTask = waitForTimeout(SEND_RECEIVE_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
                        errorMsg = "offer response timeout";
                        request = createOfferMessage(data.optString("sdp"));
                        break;
                    case "answer":
                        //create answer
                        request = createAnswerMessage(data.optString("sdp"));
                        break;
                    case "candidates":
                        //create ice_candidate
                        request = createIceCandidateMessage(data.optInt("sdpMLineIndex"), data.optString("candidate"));
                        break;
                    case "message":
                        //post_message
                        request = createPostMessage(data.optString("msg"));
                        break;
                    case "call":
                        //call
                        cancelWait();
                        scheduledTask = waitForTimeout(SEND_RECEIVE_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS);
                        errorMsg = "call response timeout";
                        request = createCallMessage("", "", iceServer, true, true);
                        break;
                    default:
                        break;
                }
            }

            // A null request sends nothing and leaves result true, so the callback reports
            // success. This covers an unknown type, a non-signaling message, a dropped loopback
            // candidate and a builder JSON error; a parse error below ends in failure.
            if (request != null) {
                // A false result from the channel turns into the failure callback.
                result = signalingChannel.sendMessageImpl(request);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result = false;
        }

        if (callback != null) {
            boolean resultTmp = result;
            commandExecutor.execute(() -> {
                if (resultTmp) {
                    callback.onSuccess(null);
                } else {
                    callback.onFailure(new KtyError("send message error"));
                }
            });
        }
    }

    /**
     * Server messages are matched on eventName, or on type __msg; recognised events are rewritten
     * into a SIGNALING_MESSAGE whose data.type the observer handles, then posted to
     * commandExecutor. Malformed JSON or a missing required field is caught and printed, and the
     * message is dropped.
     */
    public synchronized void processMessage(final String message) {
        try {
            JSONObject jsonMessage = new JSONObject(message);
            JSONObject data = new JSONObject();
            JSONObject socketMessage = new JSONObject();
            String eventName = jsonMessage.optString("eventName");
            log("receive message: " + message);

            //ignore wrong session message
            JSONObject dataJsonObject = jsonMessage.optJSONObject("data");
            // A message whose data is a JSON object must carry the current sessionId; messages
            // whose data is absent or not an object skip the check. sessionID comes from
            // connect(), which must run before any such message arrives.
            if(dataJsonObject != null) {
                String messageSessionID = dataJsonObject.optString("sessionId");
                if(!sessionID.equals(messageSessionID)) {
                    log("ignore not current session message");
                    return;
                }
            }

            final SignalingChannelInterface.SignalingChannelObserver observer = signalingChannel.getObserver();
            switch (eventName) {
                // Forwards the server's ICE servers as an iceservers message and keeps the raw
                // string for later offers and calls. State online sets CONNECTED and passes
                // {"uid": remotePeerID} to onSuccess; any other or missing state sets DISCONNECTED
                // and fails with offline.
                case "_create":
                    final JSONObject connectInfo = new JSONObject();
                    cancelWait();
                    JSONObject mes = jsonMessage.getJSONObject("data");
                    socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                    data.put("type", "iceservers");
                    iceServer = mes.getString("iceServers");
                    // iceServers arrives as a JSON string whose own iceServers member is what the
                    // observer receives.
                    data.put("iceservers", new JSONObject(iceServer).get("iceServers"));
                    socketMessage.put("data", data);

                    final String state = mes.optString("state");
                    connectInfo.put("uid", remotePeerID);
                    commandExecutor.execute(() -> {
                        if (observer != null) {
                            observer.onMessage(remotePeerID, socketMessage.toString());
                        }

                        if(connectCallback != null){
                            if(isValidString(state) && state.equals("online")) {
                                sessionState = SessionState.SESSION_CONNECTED;
                                connectCallback.onSuccess(connectInfo.toString());
                            } else {
                                sessionState = SessionState.SESSION_DISCONNECTED;
                                connectCallback.onFailure(new KtyError("offline"));
                            }
                        }
                    });
                    // Returns here because the observer message is already posted inside the task
                    // above; falling through to the shared forward would deliver it twice.
                    return;
                case "_offer":
                // Either event also ends the reply wait armed by an outgoing offer or call.
                case "_answer":
                    cancelWait();
                    mes = jsonMessage.getJSONObject("data");
                    socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                    data.put("type", eventName.equals("_answer") ? "answer" : "offer");
                    data.put("sdp", mes.getString("sdp"));
                    socketMessage.put("data", data);
                    break;
                case "_ice_candidate":
                    // Here data and its candidate member are JSON encoded as strings, so each
                    // level is parsed again before reading candidate and sdpMLineIndex.
                    JSONObject candidate = new JSONObject(jsonMessage.getString("data"));
                    JSONObject candidateInit = new JSONObject(candidate.getString("candidate"));
                    socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                    data.put("type", "candidates");
                    data.put("candidate", candidateInit.getString("candidate"));
                    // The observer gets the sdpMLineIndex value twice, once under sdpMid and once
                    // as an int.
                    data.put("sdpMid", candidateInit.get("sdpMLineIndex"));
                    data.put("sdpMLineIndex", candidateInit.getInt("sdpMLineIndex"));
                    socketMessage.put("data", data);
                    break;
                case "_equipment_message":
                    JSONObject equipmentMessage = jsonMessage.getJSONObject("data");
                    socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                    data.put("type", "devicemessage");
                    data.put("message", equipmentMessage.get("message"));
                    socketMessage.put("data", data);
                    break;
                case "_post_message":
                    JSONObject postMessage = jsonMessage.getJSONObject("data");
                    socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                    data.put("type", "postmessage");
                    data.put("message", postMessage.get("message"));
                    data.put("result", postMessage.get("result"));
                    socketMessage.put("data", data);
                    break;
                // Builds no observer message. From CONNECTED, disconnect() reports
                // onSignalingError with session fail before the close; when already DISCONNECTED
                // only the close is posted.
                case "_session_failed":
                    cancelWait();
                    isError = true;
                    errorMsg = "session fail";
                    disconnect();
                    break;
                // While our own disconnect is pending, this reply reports error and close and
                // forwards nothing; otherwise the remote side left and the observer receives a
                // p2pleave for remotePeerID.
                case "_session_disconnected":
                    sessionState = SessionState.SESSION_DISCONNECTED;
                    cancelWait();
                    if(waitDisconnectResponse) {
                        waitDisconnectResponse = false;

                        commandExecutor.execute(() -> {
                            if(isError) {
                                signalingChannel.getObserver().onSignalingError(remotePeerID, errorMsg);
                            }
                            isError = false;
                            signalingChannel.getObserver().onSignalingClose(remotePeerID);
                            errorMsg = "unknown";
                        });
                        disconnectCount = 0;
                        break;
                    }
                    socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                    data.put("type", "p2pleave");
                    data.put("peerid", remotePeerID);
                    socketMessage.put("data", data);
                    break;
                // data.message is a JSON string whose type is forwarded as connect_type in a
                // p2ptype message.
                case "_connectinfo":
                    socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                    JSONObject p2pType = jsonMessage.getJSONObject("data");
                    JSONObject p2pTypeMessage = new JSONObject(p2pType.getString("message"));
                    String connectType = p2pTypeMessage.getString("type");
                    data.put("type", "p2ptype");
                    data.put("connect_type", connectType);
                    socketMessage.put("data", data);
                    KTLog.d(TAG, "current p2p type: " + connectType);
                    break;
                default:
                    // An unknown eventName is forwarded only when the message type is __msg,
                    // passing data unchanged in a datamessage.
                    if(jsonMessage.optString("type").equals("__msg"))
                    {
                        socketMessage.put("type", P2PClient.SignalingMessageType.SIGNALING_MESSAGE.type);
                        data.put("type", "datamessage");
                        data.put("message", jsonMessage.get("data"));
                        socketMessage.put("data", data);
                    }
                    break;
            }

            // Only branches that filled socketMessage reach the observer; _session_failed, a
            // pending-disconnect _session_disconnected and unknown events leave type empty and are
            // dropped here.
            if(isValidString(socketMessage.optString("type"))){
                commandExecutor.execute(() -> {
                    if (observer != null) {
                        observer.onMessage(remotePeerID, socketMessage.toString());
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The builders share the envelope {eventName, data:{sessionId, sessionType, messageId, from,
     * to}} with a fresh messageId per request, and return null on a JSON error, which sendMessage
     * treats as nothing to send.
     */
    private String createOfferMessage(String sdp) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("eventName", "__offer");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionID);
            data.put("sessionType", "IE");
            data.put("messageId", UUID.randomUUID().toString());
            data.put("from", localPeerID);
            data.put("to", remotePeerID);
            data.put("type", "offer");
            data.put("state", "online");
            data.put("mode", "live");
            data.put("source", "MainStream");
            data.put("iceservers", iceServer);
            data.put("sdp", sdp);
            jsonMessage.put("data", data);

            return jsonMessage.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String createAnswerMessage(String sdp) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("eventName", "__answer");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionID);
            data.put("sessionType", "IE");
            data.put("messageId", UUID.randomUUID().toString());
            data.put("from", localPeerID);
            data.put("to", remotePeerID);
            data.put("sdp", sdp);
            data.put("type", "answer");
            jsonMessage.put("data", data);

            return jsonMessage.toString();

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Uses the sessionID that connect() creates just before building it.
     */
    private String createConnectToMessage() {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("eventName", "__connectto");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionID);
            data.put("sessionType", "IE");
            data.put("messageId", UUID.randomUUID().toString());
            data.put("from", localPeerID);
            data.put("to", remotePeerID);
            jsonMessage.put("data", data);

            return jsonMessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String createIceCandidateMessage(int sdpIndex, String candidate) {
        //filter 127
        if(candidate.contains("127.0.0.1"))
            return null;

        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("eventName", "__ice_candidate");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionID);
            data.put("sessionType", "IE");
            data.put("messageId", UUID.randomUUID().toString());
            data.put("from", localPeerID);
            data.put("to", remotePeerID);
            data.put("label", sdpIndex);
            data.put("candidate", candidate);
            jsonMessage.put("data", data);

            return jsonMessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    private String createPostMessage(String message) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("eventName", "__post_message");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionID);
            data.put("sessionType", "IE");
            data.put("messageId", UUID.randomUUID().toString());
            data.put("from", localPeerID);
            data.put("to", remotePeerID);
            data.put("message", message);
            jsonMessage.put("data", data);

            return jsonMessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sent only by disconnectRunnable, under the current sessionID.
     */
    private String createDisconnectMessage() {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("eventName", "__disconnected");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionID);
            data.put("sessionType", "IE");
            data.put("messageId", UUID.randomUUID().toString());
            data.put("from", localPeerID);
            data.put("to", remotePeerID);
            jsonMessage.put("data", data);

            return jsonMessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Produces the {type:__msg, data} shape that processMessage's default branch unwraps into a
     * datamessage.
     */
    private String createDataChannelMessage(String message) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("type", "__msg");
            jsonMessage.put("data", message);
            return jsonMessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Each flag picks sendrecv when true and recvonly when false; user and pwd are added only when
     * both are non-empty, and iceservers only when non-empty.
     */
    private String createCallMessage(String user, String pwd, String iceServer,
                                     boolean send_audio, boolean send_video) {
        try {
            JSONObject jsonMessage = new JSONObject();
            jsonMessage.put("eventName", "__call");
            JSONObject data = new JSONObject();
            data.put("sessionId", sessionID);
            data.put("sessionType", "IE");
            data.put("messageId", UUID.randomUUID().toString());
            data.put("from", localPeerID);
            data.put("to", remotePeerID);
            data.put("mode", "live");
            data.put("source", "MainStream");
            data.put("datachannel", "true");
            data.put("audio", send_audio ? "sendrecv":"recvonly");
            data.put("video", send_video ? "sendrecv":"recvonly");

            if (isValidString(user) && isValidString(pwd)) {
                data.put("user", user);
                data.put("pwd", pwd);
            }

            if (isValidString(iceServer)) {
                data.put("iceservers", iceServer);
            }

            jsonMessage.put("data", data);

            return jsonMessage.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * cancel(true) may interrupt a task already running; clearing the field lets the next wait be
     * stored without touching the old future.
     */
    private void cancelWait() {
        if(scheduledTask != null) {
            scheduledTask.cancel(true);
            scheduledTask = null;
        }
    }

    /**
     * Connect timeout: the callback is captured at scheduling, so nulling connectCallback later
     * does not stop it; only cancelWait() does.
     */
    private ScheduledFuture waitForTimeout(int timeout, TimeUnit unit, ActionCallback<String> callback) {
        return commandExecutor.schedule(() -> {
            if(callback != null) {
                callback.onFailure(new KtyError(errorMsg));
            }
        }, timeout, unit);
    }

    /**
     * Reply timeout for offers and calls: flags an error and calls disconnect(), which takes the
     * session lock from the executor thread and, from CONNECTED, leads to onSignalingError then
     * onSignalingClose.
     */
    private ScheduledFuture waitForTimeout(int timeout, TimeUnit unit) {
        return commandExecutor.schedule(() -> {
            log("err wait timeout, disconnect");
            isError = true;
            disconnect();
        }, timeout, unit);
    }

    /**
     * Runs on commandExecutor without the session lock. Each run sends __disconnected and counts
     * it; once the count exceeds DISCONNECT_COUNT it reports the error if any and the close,
     * resets to DISCONNECTED and stops, else it reschedules itself after DISCONNECT_TIMEOUT ms.
     */
    private Runnable disconnectRunnable = new Runnable() {
        @Override
        public void run() {
            if(!waitDisconnectResponse)
                return;
            signalingChannel.sendMessageImpl(createDisconnectMessage());
            disconnectCount++;
            // With DISCONNECT_COUNT at 0, the first run makes disconnectCount 1, and 1 > 0, so the
            // close follows a single send.
            if(disconnectCount > DISCONNECT_COUNT) {
                if(isError) {
                    signalingChannel.getObserver().onSignalingError(remotePeerID, errorMsg);
                }
                isError = false;
                signalingChannel.getObserver().onSignalingClose(remotePeerID);
                sessionState = SessionState.SESSION_DISCONNECTED;
                waitDisconnectResponse = false;
                disconnectCount = 0;
                return;
            }
            scheduledTask = commandExecutor.schedule(this, DISCONNECT_TIMEOUT, TimeUnit.MILLISECONDS);
        }
    };

    /**
     * Null and empty count the same, so optString results for missing keys are invalid.
     */
    private boolean isValidString(String str) {
        if(str == null || str.equals(""))
            return false;
        return true;
    }

    /**
     * Empty messages are not logged; others carry a fixed prefix under TAG.
     */
    private void log(String message) {
        if(isValidString(message))
            KTLog.d(TAG, "[ZYY_APP]" + message);
    }

    /**
     * Logs the SDP type, then each CRLF-separated line of the SDP as its own entry.
     */
    private void debugSDP(String type, String sdp) {
        log("sdp type: " + type);
        String[] lines = sdp.split("\r\n");
        for (String line : lines) {
            log(line);
        }
    }
}
