/*
 * Keeps one WebSocket at a time in a process-wide singleton. startWebSocket closes the previous
 * socket and opens a new one. Its listener sends the gate id once the socket opens and forwards
 * state and frames to whichever listener is attached at that moment. setGate_id must be called
 * before the socket opens, because onOpen reads mGateId only then. attachView and detachView swap
 * the receiver only; they neither open nor close the socket.
 */
package com.seltevik.smartzyy.socket;

import com.seltevik.smartzyy.socket.myinterface.SocketCallBackListener;
import com.seltevik.smartzyy.util.ZlpLog;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The WebSocket a face-check door open waits on. It connects to ws://host:port, tells the door
 * which gate this phone waits at ({"gate_id": id}), and hands every text frame (the face check
 * passed) to the attached listener; a failed connection is reported as not connected.
 */
public class SocketManagerImpl {

    private static final String TAG = "SocketManagerImpl";
    private static final SocketManagerImpl INSTANCE = new SocketManagerImpl();
    private final OkHttpClient mClient = new OkHttpClient();
    private SocketCallBackListener mListener;
    private WebSocket mWebSocket;
    private int mGateId;

    public static SocketManagerImpl getInstance() {
        return INSTANCE;
    }

    public void attachView(SocketCallBackListener listener) {
        mListener = listener;
    }

    public void detachView() {
        mListener = null;
    }

    public void setGate_id(int gateId) {
        mGateId = gateId;
    }

    public synchronized void startWebSocket(String hostAndPort) {
        closeWebSocket();
        Request request = new Request.Builder().url("ws://" + hostAndPort).build();
        mWebSocket = mClient.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                try {
                    webSocket.send(new JSONObject().put("gate_id", mGateId).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
                if (mListener != null) {
                    mListener.onSocketState(true);
                }
            }

            @Override
            public void onMessage(WebSocket webSocket, String text) {
                ZlpLog.d(TAG, "onMessage " + text);
                if (mListener != null) {
                    mListener.onTextMessage(text);
                }
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                ZlpLog.d(TAG, "onFailure " + t.getMessage());
                // The identity check drops failures from a socket that a later start or a close
                // has already replaced or cleared. Without it, an old socket could report the
                // current connection as down.
                if (mListener != null && webSocket == mWebSocket) {
                    mListener.onSocketState(false);
                }
            }
        });
    }

    public synchronized void closeWebSocket() {
        if (mWebSocket != null) {
            // 1000 is the normal-closure code. Nulling the field afterwards makes any later
            // failure of this socket fail the check in onFailure.
            mWebSocket.close(1000, "closed");
            mWebSocket = null;
        }
    }
}
