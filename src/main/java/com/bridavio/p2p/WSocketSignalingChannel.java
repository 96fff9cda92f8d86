/*
 * Keeps one shared WebSocket to a signaling server and multiplexes per-remote-peer
 * SignalingSession objects over it. A connect request parses the remote peer id and reuses or
 * creates a session. The session is connected at once if the socket is open; otherwise it is
 * queued until onOpen flushes the queue, and a 3 second timer fails it if the socket has not
 * opened by then. Incoming text frames are routed to the session keyed by the sender id in their
 * data field. Commands, timers and the onOpen work run in order on one single-threaded scheduler,
 * and a socket failure schedules a close-and-reopen after 3 seconds.
 */
package com.bridavio.p2p;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KTLog;
import com.bridavio.p2pbase.KtyError;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the OkHttp listener for its own sockets and as the channel that callers use;
 * obtain it through getInstance.
 */
public class WSocketSignalingChannel extends WebSocketListener implements SignalingChannelInterface {
    /**
     * Created eagerly; the socket opens on the first setHost or connect.
     */
    private static final WSocketSignalingChannel sInstance = new WSocketSignalingChannel();
    /**
     * CONNECTING covers the time from creating a socket until onOpen or onFailure; the status
     * decides whether sends go out and whether sessions are queued.
     */
    enum WebSocketStatus {
        WS_CONNECTING,
        WS_CONNECTED,
        WS_DISCONNECTED
    }

    private final String TAG = WSocketSignalingChannel.class.getSimpleName();

    /**
     * Used for OkHttp's read, write and connect timeouts and as the ping interval; a missed pong
     * fails the socket and so reaches onFailure.
     */
    private final int RWC_TIMEOUT_IN_MS = 2000;
    /**
     * Random UUID used as the last path segment of the socket URL.
     */
    private String localPeerID;
    private WebSocketStatus webSocketStatus = WebSocketStatus.WS_DISCONNECTED;
    /**
     * Runs commands and timers one at a time, so their reads and writes of the status and timer
     * fields do not interleave with each other.
     */
    private final ScheduledExecutorService commandExecutor =  Executors.newSingleThreadScheduledExecutor();
    private boolean DEBUG = true;
    /**
     * Set in onOpen, so the next connect, for example after a drop, registers under a fresh id.
     */
    private boolean shouldChangePeerId = false;
    private OkHttpClient okHttpClient;
    private WebSocket webSocket;
    private String host = "https://signaling.example:443";
    /**
     * Sessions already handed to an open socket, keyed by remote peer id, so there is at most one
     * per peer.
     */
    private final HashMap<String, SignalingSession> sessionMap = new HashMap<>();
    /**
     * Sessions requested while the socket was not open; onOpen moves them into sessionMap.
     */
    private final LinkedList<SignalingSession> waitSessions = new LinkedList<>();
    private SignalingChannelObserver signalingChannelObserver;
    /**
     * Timer that fails a queued session; onOpen cancels it.
     */
    private ScheduledFuture connectTask;
    /**
     * Delayed close-and-reopen from onFailure; onOpen cancels it.
     */
    private ScheduledFuture reconnectTask;

    public static WSocketSignalingChannel getInstance() {
        return sInstance;
    }

    private WSocketSignalingChannel() {
        okHttpClient = new OkHttpClient.Builder()
                .readTimeout(RWC_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)
                .writeTimeout(RWC_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)
                .connectTimeout(RWC_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS)
                .pingInterval(RWC_TIMEOUT_IN_MS, TimeUnit.MILLISECONDS).build();
    }

    public void connect() {
        if(webSocketStatus == WebSocketStatus.WS_CONNECTED) {
            return;
        }
        webSocketStatus = WebSocketStatus.WS_CONNECTING;
        if(shouldChangePeerId || localPeerID == null) {
            log("create new peer id");
            localPeerID = UUID.randomUUID().toString();
            shouldChangePeerId = false;
        }

        String serverUrl = host + "/wswebclient/" + localPeerID;
        Request request = new Request.Builder().get().url(serverUrl).build();
        // This object is the listener; each callback compares its socket with this field, so a
        // replaced socket is ignored.
        webSocket = okHttpClient.newWebSocket(request, this);
    }

    @Override
    public void connect(String msg, ActionCallback<String> actionCallback) {
        // All the work runs on the command thread, and the method returns before any of it runs.
        commandExecutor.execute(() -> {
            try {
                JSONObject jObj = new JSONObject(msg);
                // A missing remotepeer key or malformed JSON ends in the catch below.
                String remotePeerId = jObj.getString("remotepeer");
                log("connect " + remotePeerId);
                SignalingSession signalingSession;
                synchronized (sessionMap) {
                    signalingSession = sessionMap.get(remotePeerId);
                }
                if(signalingSession != null) {
                    //peer会话未删除，未切换新peer id的情况
                    signalingSession.setLocalPeerID(localPeerID);
                }else {
                    // A new session starts with the current peer id and enters sessionMap only
                    // once it is handed to an open socket.
                    signalingSession = new SignalingSession(localPeerID,
                            remotePeerId,
                            commandExecutor,
                            WSocketSignalingChannel.this);
                }
                signalingSession.setCallback(actionCallback);
                // Only a fully disconnected channel opens a socket here; while CONNECTING, the
                // session just joins the queue.
                if(webSocketStatus == WebSocketStatus.WS_DISCONNECTED) {
                    connect();
                }
                if(webSocketStatus == WebSocketStatus.WS_CONNECTED) {
                    sessionMap.put(remotePeerId, signalingSession);
                    signalingSession.connect();
                } else {
                    synchronized (waitSessions) {
                        waitSessions.add(signalingSession);
                    }

                    /*
                     设置连接超时定时器
                     */
                    // An earlier session's timer still running stays: it fails that session.
                    if(connectTask != null && connectTask.isDone()) {
                        connectTask.cancel(false);
                        connectTask = null;
                    }
                    log("setup connect timeout scheduler");
                    SignalingSession pendingSession = signalingSession;
                    // Example: if the socket opens after 1 s, onOpen cancels this timer. If it
                    // opens after 4 s, then at 3 s the caller gets onFailure and the session
                    // leaves the queue, so onOpen never connects it.
                    connectTask = commandExecutor.schedule(() -> {
                        if(webSocketStatus == WebSocketStatus.WS_CONNECTED) {
                            return;
                        }
                        actionCallback.onFailure(new KtyError("connect failed"));
                        synchronized (waitSessions) {
                            waitSessions.remove(pendingSession);
                        }
                    }, 3000, TimeUnit.MILLISECONDS);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Reported on a later executor task rather than inline.
                commandExecutor.execute(() -> {
                    actionCallback.onFailure(new KtyError(KtyP2PError.P2P_CLIENT_ILLEGAL_ARGUMENT.value, e.getMessage()));
                });
            }
        });
    }

    @Override
    public void disconnect() {
        log("disconnect");
        synchronized (sessionMap) {
            for(Map.Entry<String, SignalingSession> entry : sessionMap.entrySet()) {
                entry.getValue().disconnect();
            }
        }

        synchronized (waitSessions) {
            waitSessions.clear();
        }
    }

    @Override
    public void disconnect(String remotePeerID) {
        log("disconnect " + remotePeerID);
        synchronized (sessionMap) {
            if (sessionMap.containsKey(remotePeerID)) {
                // A mapped session is told to disconnect only while the socket is up.
                if(webSocketStatus == WebSocketStatus.WS_CONNECTED) {
                    sessionMap.get(remotePeerID).disconnect();
                }
            }
        }
        // a session still waiting for the connection is not connected later
        synchronized (waitSessions) {
            for (Iterator<SignalingSession> it = waitSessions.iterator(); it.hasNext(); ) {
                SignalingSession session = it.next();
                if (session.getRemotePeerID().equals(remotePeerID)) {
                    it.remove();
                    session.disconnect();
                }
            }
        }
    }

    @Override
    public void dispose() {
        // 1000 is the normal-closure code. Nothing is open before the first connect.
        if (webSocket != null) {
            // Leaves the status and the webSocket field unchanged, so setHost resets the status
            // itself.
            webSocket.close(1000, null);
        }

    }

    @Override
    public void sendMessage(String remotePeerID, String msg, ActionCallback<Void> actionCallback) {
       // Failures here are reported on the caller's thread, unlike those of connect(String).
       if(webSocketStatus != WebSocketStatus.WS_CONNECTED) {
           actionCallback.onFailure(new KtyError("send message err: no connection"));
        } else {
            if(sessionMap.containsKey(remotePeerID)) {
                sessionMap.get(remotePeerID).sendMessage(msg, actionCallback);
            } else {
                actionCallback.onFailure(new KtyError("send message err: no session"));
            }
        }

    }

    @Override
    public void addObserver(SignalingChannelObserver obs) {
        // Holds a single observer, and a later add replaces the earlier one.
        signalingChannelObserver = obs;
    }

    @Override
    public void removeObserver(SignalingChannelObserver obs) {
        // Clears whatever observer is held, whether or not it is obs.
        signalingChannelObserver = null;
    }

    @Override
    public void removeSession(String remotePeerID) {
        synchronized (sessionMap) {
            sessionMap.remove(remotePeerID);
        }
    }

    public SignalingChannelObserver getObserver() {
        return signalingChannelObserver;
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable throwable, Response response) {
        // Failures from a socket already replaced by setHost or a reconnect are ignored.
        if(this.webSocket != webSocket) {
            return;
        }
        // A failure while DISCONNECTED is dropped and schedules no reconnect.
        if(webSocketStatus == WebSocketStatus.WS_DISCONNECTED) {
            return;
        }
        log("onFailure: " + webSocketStatus);
        // The observer hears of a drop only if the socket had opened; a failed attempt while
        // CONNECTING just retries.
        if(webSocketStatus == WebSocketStatus.WS_CONNECTED) {
            commandExecutor.execute(() -> {
                if(signalingChannelObserver != null) {
                    signalingChannelObserver.onServerDisconnected();
                }
            });
        }

        // Written on OkHttp's callback thread, not on the executor.
        webSocketStatus = WebSocketStatus.WS_DISCONNECTED;

        /*
        启动自动重连定时器
         */
        if(reconnectTask != null) {
            reconnectTask.cancel(true);
        }
        // Example: a failure at time t reopens at t plus 3 s, with a new peer id if the socket had
        // opened before.
        reconnectTask = commandExecutor.schedule(() -> {
            dispose();
            connect();
        }, 3000, TimeUnit.MILLISECONDS);

    }

    @Override
    public void onMessage(WebSocket webSocket, String msg) {
        if(this.webSocket != webSocket) {
            return;
        }
        processMessageImpl(msg);
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
        if(this.webSocket != webSocket) {
            return;
        }

        // The status flips on the executor, so commands queued before this task still see
        // CONNECTING and queue their sessions, which the flush below then connects.
        commandExecutor.execute(() -> {
            log("onOpen:" + response.toString());
            // This socket keeps the current id; only the next connect picks a new one.
            shouldChangePeerId = true;
            /* 取消连接定时器 */
            if(connectTask != null) {
                connectTask.cancel(true);
                connectTask = null;
            }
            /* 取消重连定时器 */
            if(reconnectTask != null) {
                reconnectTask.cancel(true);
                reconnectTask = null;
            }

            if(webSocketStatus == WebSocketStatus.WS_CONNECTED) {
                return;
            }
            webSocketStatus = WebSocketStatus.WS_CONNECTED;
            if(signalingChannelObserver != null) {
                signalingChannelObserver.onServerConnect();
            }
            // Queued sessions move into sessionMap and connect in the order they were queued.
            synchronized (waitSessions) {
                for(SignalingSession session : waitSessions) {
                    synchronized (sessionMap) {
                        sessionMap.put(session.getRemotePeerID(), session);
                    }
                    log("pending connect");
                    session.connect();
                }
                waitSessions.clear();
            }
        });
    }

    protected boolean sendMessageImpl(String msg){
        // OkHttp returns false instead of throwing when the socket is closing or closed or its
        // outgoing buffer is full.
        boolean ret = webSocket.send(msg);
        log("send message: " + msg + " ret: " + ret);
        return ret;
    }

    private void processMessageImpl(String msg) {
        try {
            JSONObject json = new JSONObject(msg);
            Object rawData = json.opt("data");
            // The data field may be a nested object or a string holding JSON. A missing field
            // becomes the text null, which fails to parse and is caught below.
            JSONObject data = rawData instanceof JSONObject ? (JSONObject) rawData : new JSONObject(String.valueOf(rawData));
            String fromPeerId = data.getString("from");
            if(sessionMap.containsKey(fromPeerId)) {
                // The whole envelope, not just data, goes to the session; messages from unknown
                // peers are logged and dropped.
                sessionMap.get(fromPeerId).processMessage(msg);
            } else {
                log("abandon message: " + msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private boolean isValidString(String s) {
        return s != null && !s.equals("");
    }


    private void log(String s) {
        // Nothing is logged when DEBUG is false or the text is null or empty.
        if (!DEBUG) {
            return;
        }
        if (isValidString(s)) {
            KTLog.d(TAG,"[ZYY_APP]" + s);
        }
    }

    @Override
    public void setHost(String host) {
        // host must be non-null. The same host again does nothing; a new one closes the socket and
        // reconnects on the executor.
        if(!host.equals(this.host)) {
            log("setHost:" + host);
            this.host = host;
            commandExecutor.execute(() -> {
                dispose();
                // Reset here because dispose leaves it as is; otherwise connect would return early
                // while the old socket counted as connected.
                webSocketStatus = WebSocketStatus.WS_DISCONNECTED;
               connect();
            });
        }
    }
}
