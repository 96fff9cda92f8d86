/*
 * Stand-in for the P2P cloud: its REST service (sdk/login, the licence look-up) and the signalling
 * server with the door devices behind it, which can't be had here. A device answers a call with an
 * offer and a candidate, accepts the answer and candidates, answers posted messages, and ends the
 * session when asked or when it hangs up (hangUp).
 */
package com.seltevik.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class P2pCloud {

    public static final String DEFAULT_DEVICE = "KTSC-00-3O18-79HA-00000002";
    private static final Gson GSON = new Gson();
    private static final String DEVICE_SDP = "v=0\r\no=- 1 2 IN IP4 0.0.0.0\r\ns=-\r\nt=0 0\r\n"
            + "m=audio 9 UDP/TLS/RTP/SAVPF 111\r\na=mid:0\r\na=sendrecv\r\na=rtpmap:111 opus/48000/2\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96\r\na=mid:1\r\na=sendrecv\r\na=rtpmap:96 H264/90000\r\n";

    /** A user of the cloud: password, P2P id and the token of its last login. */
    static class User {
        String password, id, token;
    }

    final Map<String, User> users = new ConcurrentHashMap<>();
    /** Devices by P2P id: online or not. */
    final Map<String, Boolean> devices = new ConcurrentHashMap<>();
    /** What the devices received, in order: event names. */
    final List<String> received = new CopyOnWriteArrayList<>();
    private final List<Client> clients = new CopyOnWriteArrayList<>();

    P2pCloud() {
        devices.put(DEFAULT_DEVICE, true);
        devices.put("KTSC-00-OFFL-INE0-00000003", false);
    }

    public void addUser(String name, String password) {
        User user = new User();
        user.password = password;
        user.id = "KTSC-USER-" + Integer.toHexString(name.hashCode()).toUpperCase();
        users.put(name, user);
    }

    MockResponse dispatch(String path, RecordedRequest request) {
        if (path.startsWith("wswebclient/")) {
            return new MockResponse().withWebSocketUpgrade(new Client());
        }
        if (path.equals("sdk/login")) {
            JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
            User user = users.get(body.get("userName").getAsString());
            if (user == null || !user.password.equals(body.get("password").getAsString())) {
                return StandInServer.json(200, StandInServer.map("code", 1001, "message", "用户名或密码错误"));
            }
            user.token = UUID.randomUUID().toString();
            String name = body.get("userName").getAsString();
            return StandInServer.json(200, StandInServer.map("code", 200, "message", "success", "data",
                    StandInServer.map("token", user.token, "id", user.id, "name", name, "accountList", new ArrayList<>())));
        }
        if (path.equals("api/iot/user/licence")) {
            String token = request.getHeader("token");
            for (User user : users.values()) {
                if (token != null && token.equals(user.token)) {
                    String mail = request.getRequestUrl().queryParameter("mail");
                    return devices.containsKey(mail)
                            ? StandInServer.json(200, StandInServer.map("code", 200, "message", "success", "data",
                            StandInServer.map("licence", mail, "mail", mail, "id", mail, "expirationTime", "", "registerNumber", "")))
                            : StandInServer.json(200, StandInServer.map("code", 1002, "message", "设备不存在"));
                }
            }
            return StandInServer.json(200, StandInServer.map("code", 401, "message", "token invalid"));
        }
        return new MockResponse().setResponseCode(404);
    }

    /** Whether a device has received the event. */
    public boolean received(String event) {
        return received.contains(event);
    }

    /** The device hangs up the session it is in. */
    public void hangUp(String deviceId) {
        for (Client client : clients) {
            if (deviceId.equals(client.device)) {
                client.send("_session_disconnected", StandInServer.map("sessionId", client.sessionId, "from", deviceId));
            }
        }
    }

    /** The signalling server drops every connection, as a network loss would. */
    public void dropClients() {
        for (Client client : clients) {
            ((okhttp3.internal.ws.RealWebSocket) client.socket).failWebSocket(new java.io.IOException("dropped"), null);
        }
        clients.clear();
    }

    /** One app connected to the signalling server. */
    class Client extends WebSocketListener {
        WebSocket socket;
        String device, sessionId;

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            socket = webSocket;
            clients.add(this);
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            JsonObject message = JsonParser.parseString(text).getAsJsonObject();
            String event = message.has("eventName") ? message.get("eventName").getAsString() : "";
            JsonObject data = message.has("data") && message.get("data").isJsonObject() ? message.getAsJsonObject("data") : new JsonObject();
            received.add(event);
            String from = data.has("to") ? data.get("to").getAsString() : device;
            String session = data.has("sessionId") ? data.get("sessionId").getAsString() : sessionId;
            switch (event) {
                case "__connectto":
                    device = from;
                    sessionId = session;
                    send("_create", StandInServer.map("sessionId", session, "from", from,
                            "state", Boolean.TRUE.equals(devices.get(from)) ? "online" : "offline",
                            "iceServers", "{\"iceServers\":[{\"urls\":\"stun:stand-in.local:3478\",\"username\":\"\",\"credential\":\"\"}]}"));
                    break;
                case "__call":
                    send("_offer", StandInServer.map("sessionId", session, "from", from, "sdp", DEVICE_SDP));
                    String candidate = GSON.toJson(StandInServer.map("candidate", "candidate:1 1 udp 2122260223 stand-in-device.local 9 typ host",
                            "sdpMLineIndex", 0));
                    socket.send(GSON.toJson(StandInServer.map("eventName", "_ice_candidate", "data",
                            GSON.toJson(StandInServer.map("from", from, "sessionId", session, "candidate", candidate)))));
                    break;
                case "__offer":
                    send("_answer", StandInServer.map("sessionId", session, "from", from, "sdp", DEVICE_SDP));
                    break;
                case "__answer":
                    send("_connectinfo", StandInServer.map("sessionId", session, "from", from, "message", "{\"type\":\"p2p\"}"));
                    break;
                case "__post_message":
                    send("_post_message", StandInServer.map("sessionId", session, "from", from,
                            "message", data.has("message") ? data.get("message").getAsString() : "", "result", "ok"));
                    break;
                case "__disconnected":
                    send("_session_disconnected", StandInServer.map("sessionId", session, "from", from));
                    device = null;
                    break;
                default:
                    break;
            }
        }

        void send(String event, Object data) {
            socket.send(GSON.toJson(StandInServer.map("eventName", event, "data", data)));
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            clients.remove(this);
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            clients.remove(this);
        }
    }
}
