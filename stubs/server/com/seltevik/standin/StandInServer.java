/*
 * Stand-in for the app's server, the QQ and WeChat open APIs, the door devices' face-check socket,
 * and the P2P cloud (REST and signalling; see P2pCloud), none of which can be had here. It keeps its
 * state in memory: accounts, SMS codes (printed, so a person can type them), tokens, QQ/WeChat
 * bindings, door keys and gates, config sections with versions, uploads, ad reports and rings.
 * Start: mvn -q test-compile exec:java (see README); tests start it on 127.0.0.1.
 */
package com.seltevik.standin;

import com.google.gson.Gson;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

import okhttp3.Headers;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public class StandInServer extends Dispatcher {

    public static final int DEFAULT_PORT = 8090;
    private static final Gson GSON = new Gson();

    /** One account. */
    public static class Account {
        String mobile, pwd, name, avatar = "", qqOpenid = "", wxOpenid = "", cardA = "", registrationId = "";
        boolean certified;
        final List<String> keys = new ArrayList<>();
    }

    /** One door. */
    public static class Gate {
        final int id;
        final String uid, zone, building, name;
        boolean online = true;
        /** ms until the door's face check passes; 0 for no face check, -1 when it never passes. */
        long faceCheckMs;

        Gate(int id, String uid, String zone, String building, String name) {
            this.id = id;
            this.uid = uid;
            this.zone = zone;
            this.building = building;
            this.name = name;
        }
    }

    private final MockWebServer server = new MockWebServer();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Map<String, String> qqBindings = new ConcurrentHashMap<>(), wxBindings = new ConcurrentHashMap<>();
    final Map<String, String> wxTokens = new ConcurrentHashMap<>();
    final Map<String, Gate> gates = new LinkedHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** How many requests each path has had. */
    final Map<String, Integer> requests = new ConcurrentHashMap<>();
    final Map<String, String> bizTokens = new ConcurrentHashMap<>();
    final List<Map<String, String>> adReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());
    /** Config sections: name to version; a section goes out when newer than the client's. */
    final Map<String, Integer> versions = new ConcurrentHashMap<>();
    /** The newest app version, offered to older clients. */
    public volatile String appVersion = "1.0.0";
    /** Whether the offered version must be installed (no cancel). */
    public volatile boolean forceUpdate;
    volatile Map<String, Object> ring;
    /** Which ads show: platform "0" is the ad SDK alone, adnet "0" own ads alone, else adnet in ten of the SDK. */
    final Map<String, String> adConfig = new ConcurrentHashMap<>();
    private final Random random = new Random();
    public final P2pCloud p2p = new P2pCloud();

    public StandInServer() {
        addGate(new Gate(1, "GATE0001", "幸福小区", "1栋", "东门"));
        Gate offline = addGate(new Gate(2, "GATE0002", "幸福小区", "2栋", "西门"));
        offline.online = false;
        addGate(new Gate(3, "GATE0003", "幸福小区", "3栋", "南门")).faceCheckMs = 1000;
        addGate(new Gate(4, "GATE0004", "幸福小区", "4栋", "北门")).faceCheckMs = -1;
        for (String section : new String[]{"pn_ver", "my_menu_ver", "ad_ver", "cfg_ver", "contact_ver"}) {
            versions.put(section, 1);
        }
        adConfig.put("platform", "1");
        adConfig.put("adnet", "0");
        adConfig.put("banner_platform", "1");
        adConfig.put("banner_adnet", "0");
        adConfig.put("tan_platform", "1");
        adConfig.put("tan_adnet", "0");
        server.setDispatcher(this);
    }

    public Gate addGate(Gate gate) {
        gates.put(gate.uid, gate);
        return gate;
    }

    public void start(int port) throws IOException {
        server.start(InetAddress.getByName("127.0.0.1"), port);
    }

    public void stop() throws IOException {
        // open signalling sockets would keep the server's threads waiting on the app
        p2p.dropClients();
        server.shutdown();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getPort() + "/" + path;
    }

    public int port() {
        return server.getPort();
    }

    /** How many requests the path has had. */
    public int requests(String path) {
        Integer count = requests.get(path);
        return count == null ? 0 : count;
    }

    /** The last SMS code sent to a phone. */
    public String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** The push id the account's device registered, "" before. */
    public String registrationId(String mobile) {
        return accounts.get(mobile).registrationId;
    }

    /** The account's avatar URL, "" before one is set. */
    public String avatar(String mobile) {
        return accounts.get(mobile).avatar;
    }

    /** Whether the account has no live login (logged out or cancelled). */
    public boolean loggedOut(String mobile) {
        return !tokens.containsValue(mobile);
    }

    /** An account with a password and keys to the given gates. */
    public Account addAccount(String mobile, String pwd, String... gateUids) {
        Account account = new Account();
        account.mobile = mobile;
        account.pwd = pwd;
        account.name = "用户" + mobile.substring(mobile.length() - 4);
        Collections.addAll(account.keys, gateUids);
        accounts.put(mobile, account);
        return account;
    }

    /** A door station calls the resident: the next config carries the ring, until answered or hung up. */
    public void raiseRing(String gateUid, long timeoutSeconds) {
        Gate gate = gates.get(gateUid);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("ring_timeout", System.currentTimeMillis() / 1000 + timeoutSeconds);
        data.put("gate_name", gate.zone + " " + gate.name);
        data.put("gate_av_id", "station-" + gate.uid);
        data.put("device_id", gate.uid);
        data.put("user_avatar", url("files/visitor.jpg"));
        ring = data;
    }

    /** The ad reports received, in order. */
    public List<Map<String, String>> adReports() {
        return adReports;
    }

    /** Whether a door call rings (raised, and neither answered nor hung up). */
    public boolean ringing() {
        return ring != null;
    }

    /** A section changed on the server: its version goes up. */
    public void bump(String section) {
        versions.merge(section, 1, Integer::sum);
    }

    // ---------------------------------------------------------------- dispatch

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath().substring(1);
        try {
            if (path.startsWith("wswebclient/") || path.startsWith("sdk/") || path.startsWith("api/iot/")) {
                return p2p.dispatch(path, request);
            }
            if (path.isEmpty() && "websocket".equalsIgnoreCase(request.getHeader("Upgrade"))) {
                return new MockResponse().withWebSocketUpgrade(new FaceCheckSocket());
            }
            if (path.startsWith("files/")) {
                byte[] bytes = path.equals("files/visitor.jpg") || path.equals("files/banner.jpg") ? picture(0x3B7DD8)
                        : path.equals("files/app.apk") ? ("stand-in package " + appVersion).getBytes(StandardCharsets.UTF_8)
                        : files.get(path.substring(6));
                return bytes == null ? new MockResponse().setResponseCode(404) : new MockResponse().setBody(new Buffer().write(bytes));
            }
            if (path.startsWith("pages/")) {
                String name = path.substring(6);
                return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                        .setBody("<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>");
            }
            Map<String, String> params = params(request);
            requests.merge(path, 1, Integer::sum);
            return route(path, params, request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return json(500, Collections.singletonMap("msg", String.valueOf(e.getMessage())));
        }
    }

    private MockResponse route(String path, Map<String, String> p, RecordedRequest request) {
        switch (path) {
            case "app/register/code":
                return sendSms(p.get("phone"));
            case "app/register":
                return register(p);
            case "app/login/password": {
                Account account = accounts.get(p.get("mobile"));
                if (account == null || !account.pwd.equals(p.get("pwd"))) {
                    return errcode(1001, "账号或密码错误", "");
                }
                return errcode(0, "登录成功", login(account));
            }
            case "app/auth/phone":
                return errcode(0, "", code(accounts.containsKey(p.get("mobile")) ? "200" : "0"));
            case "app/password/code":
                if (!accounts.containsKey(p.get("mobile"))) {
                    return errcode(0, "该手机号未注册", code("200"));
                }
                sendSms(p.get("mobile"));
                return errcode(0, "验证码已发送", code("0"));
            case "app/password/reset": {
                Account account = accounts.get(p.get("mobile"));
                if (account == null || !checkSms(p.get("mobile"), p.get("sms_code"))) {
                    return errcode(1002, "验证码错误", "");
                }
                account.pwd = p.get("pwd");
                return errcode(0, "密码重置成功", "");
            }
            case "app/sms/send":
                sendSms(p.get("phone"));
                return code200("验证码已发送", "");
            case "app/sms/check":
                return checkSms(p.get("phone"), p.get("code")) ? code200("验证通过", "") : codeError(1002, "验证码错误");
            case "app/login/sms": {
                Account account = accounts.get(p.get("phone"));
                return account == null ? codeError(1001, "账号不存在") : code200("登录成功", login(account));
            }
            case "qq/user/get_user_info":
                return qqUserInfo(p);
            case "wx/sns/oauth2/access_token":
                return wxAccessToken(p);
            case "wx/sns/userinfo":
                return wxUserInfo(p);
            case "app/auth/qq":
                return authOpenid(qqBindings, p.get("openid"));
            case "app/auth/wx":
                return authOpenid(wxBindings, p.get("openid"));
            case "app/config":
                return config(p);
            case "app/ad/config":
                return json(200, map("errcode", 200, "msg", "", "data", adConfig));
            case "app/ad/report":
                adReports.add(p);
                return code200("", "");
            default:
                break;
        }
        Account account = account(request);
        if (account == null) {
            return path.startsWith("app/door") || path.startsWith("app/keys") || path.startsWith("app/user/edit")
                    || path.startsWith("app/face/") && !path.equals("app/face/door") || path.startsWith("app/upload")
                    ? json(401, map("code", 401, "msg", "登录已过期", "data", ""))
                    : errcode(401, "登录已过期", "");
        }
        return loggedIn(path, p, request, account);
    }

    private MockResponse loggedIn(String path, Map<String, String> p, RecordedRequest request, Account account) {
        switch (path) {
            case "app/user/info":
                return errcode(0, "", userInfo(account));
            case "app/user/edit":
                account.avatar = url("files/" + p.get("user_avatar"));
                return code200("修改成功", "");
            case "app/logout":
                tokens.values().removeIf(account.mobile::equals);
                return errcode(0, "退出成功", "");
            case "app/cancellation":
                tokens.values().removeIf(account.mobile::equals);
                accounts.remove(account.mobile);
                qqBindings.values().removeIf(account.mobile::equals);
                wxBindings.values().removeIf(account.mobile::equals);
                return errcode(0, "账号已注销", "");
            case "app/device/bind":
                account.registrationId = p.get("registration_id");
                return errcode(0, "", "");
            case "app/bind/qq":
                return bind(qqBindings, account, p.get("openid"), true);
            case "app/bind/wx":
                return bind(wxBindings, account, p.get("openid"), false);
            case "app/unbind/qq":
                qqBindings.values().removeIf(account.mobile::equals);
                account.qqOpenid = "";
                return errcode(0, "已解除绑定", "");
            case "app/unbind/wx":
                wxBindings.values().removeIf(account.mobile::equals);
                account.wxOpenid = "";
                return errcode(0, "已解除绑定", "");
            case "app/keys": {
                List<Map<String, Object>> keys = new ArrayList<>();
                for (String uid : account.keys) {
                    Gate gate = gates.get(uid);
                    keys.add(map("gate_id", gate.id, "gate_uid", gate.uid, "zone_name", gate.zone, "building_name",
                            gate.building, "gate_name", gate.name, "gate_online", gate.online ? "Y" : "N"));
                }
                return code200("", keys);
            }
            case "app/door/open":
                return openDoor(account, p.get("gate_uid"));
            case "app/call/answer":
            case "app/call/hangup":
                ring = null;
                return errcode(0, "", "");
            case "app/face/biztoken": {
                String bizToken = UUID.randomUUID().toString();
                bizTokens.put(bizToken, account.mobile);
                return code200("", map("bizToken", bizToken));
            }
            case "app/face/detectinfo":
                return detectInfo(account, p.get("bizToken"));
            case "app/face/verify":
                if (empty(p.get("user_id_card_no")) || empty(p.get("user_real_name"))) {
                    return codeError(1003, "认证信息不完整");
                }
                account.certified = true;
                return code200("认证成功", "");
            case "app/face/match":
                return faceMatch(p.get("img1"), p.get("img2"));
            case "app/face/door":
                return files.containsKey(p.get("faceImg")) ? json(200, map("errcode", 200, "msg", "人脸录入成功", "data", ""))
                        : json(200, map("errcode", 1004, "msg", "图片不存在", "data", ""));
            default:
                if (path.startsWith("app/upload/")) {
                    return upload(path.substring("app/upload/".length()), account, request);
                }
                return json(404, map("code", 404, "errcode", 404, "msg", "no such call: " + path, "data", ""));
        }
    }

    // ---------------------------------------------------------------- accounts

    private MockResponse sendSms(String phone) {
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[stand-in] SMS code for " + phone + ": " + code);
        return errcode(0, "验证码已发送", "");
    }

    private boolean checkSms(String phone, String code) {
        return code != null && code.equals(smsCodes.get(phone));
    }

    private MockResponse register(Map<String, String> p) {
        String phone = p.get("phone"), type = p.get("type");
        if (!checkSms(phone, p.get("sms_code"))) {
            return errcode(1002, "验证码错误", "");
        }
        Account account = accounts.get(phone);
        if (account == null) {
            account = addAccount(phone, p.get("pwd"));
        } else if ("pwd".equals(type)) {
            return errcode(1005, "该手机号已注册", "");
        }
        if ("qq".equals(type)) {
            qqBindings.put(p.get("openid"), phone);
            account.qqOpenid = p.get("openid");
        } else if ("wx".equals(type)) {
            wxBindings.put(p.get("openid"), phone);
            account.wxOpenid = p.get("openid");
        }
        smsCodes.remove(phone);
        return errcode(0, "注册成功", login(account));
    }

    private Map<String, Object> login(Account account) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account.mobile);
        return map("token", token);
    }

    private Account account(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth == null || !auth.startsWith("Bearer ")) {
            return null;
        }
        String mobile = tokens.get(auth.substring(7));
        return mobile == null ? null : accounts.get(mobile);
    }

    private MockResponse authOpenid(Map<String, String> bindings, String openid) {
        String mobile = openid == null ? null : bindings.get(openid);
        if (mobile == null || !accounts.containsKey(mobile)) {
            return errcode(0, "请绑定手机号", code("200"));
        }
        Map<String, Object> data = login(accounts.get(mobile));
        data.put("code", "0");
        return errcode(0, "登录成功", data);
    }

    private MockResponse bind(Map<String, String> bindings, Account account, String openid, boolean qq) {
        if (openid == null || openid.isEmpty()) {
            return errcode(1006, "授权信息无效", "");
        }
        String owner = bindings.get(openid);
        if (owner != null && !owner.equals(account.mobile)) {
            return errcode(1007, "该账号已绑定其他手机号", "");
        }
        bindings.put(openid, account.mobile);
        if (qq) {
            account.qqOpenid = openid;
        } else {
            account.wxOpenid = openid;
        }
        return errcode(0, "绑定成功", "");
    }

    private MockResponse qqUserInfo(Map<String, String> p) {
        // Only emptiness is checked here: any non-empty access_token and openid pass, and no app
        // id is needed. The QQ open API rejects a token that it did not grant for that openid and
        // app.
        if (empty(p.get("access_token")) || empty(p.get("openid"))) {
            return json(200, map("ret", 100030, "msg", "access token invalid"));
        }
        // The nickname is built from the openid's first four characters, and the picture is the
        // fixed visitor image. QQ returns the user's own profile name and picture instead.
        return json(200, map("ret", 0, "msg", "", "nickname", "QQ用户" + p.get("openid").substring(0, 4),
                "figureurl_qq", url("files/visitor.jpg")));
    }

    private MockResponse wxAccessToken(Map<String, String> p) {
        if (empty(p.get("code"))) {
            return json(200, map("errcode", 40029, "errmsg", "invalid code"));
        }
        // The openid is made from the code's hash, so each new code gives a new openid and a
        // repeated code gives the same one. On WeChat a user's openid stays fixed within one app
        // whatever code is sent. There a code also works only once and only with a matching appid
        // and secret, and neither is checked here.
        String openid = "o" + Integer.toHexString(p.get("code").hashCode());
        String token = UUID.randomUUID().toString().replace("-", "");
        // Tokens stay in wxTokens for the life of the server, even though the reply states 7200
        // seconds. WeChat refuses them once that time has passed.
        wxTokens.put(token, openid);
        // The reply lacks the refresh_token that WeChat sends with these fields. The scope is
        // fixed here, whereas WeChat returns the scope the user actually granted.
        return json(200, map("access_token", token, "expires_in", 7200, "openid", openid, "scope", "snsapi_userinfo"));
    }

    private MockResponse wxUserInfo(Map<String, String> p) {
        String openid = wxTokens.get(String.valueOf(p.get("access_token")));
        if (openid == null || !openid.equals(p.get("openid"))) {
            return json(200, map("errcode", 40001, "errmsg", "invalid credential"));
        }
        // Only openid, nickname and headimgurl come back. WeChat's reply also carries fields such
        // as sex, city, country and privilege, with the user's own name and picture rather than
        // these made-up ones.
        return json(200, map("openid", openid, "nickname", "微信用户" + openid.substring(1, 5), "headimgurl", url("files/visitor.jpg")));
    }

    private Map<String, Object> userInfo(Account account) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("user_av_id", "resident-" + account.mobile);
        info.put("user_av_token", "av-" + Integer.toHexString(account.mobile.hashCode()));
        info.put("netease_key", "stand-in");
        info.put("user_name", account.name);
        info.put("ring", "Y");
        info.put("ring_ignore_time", "0");
        info.put("user_avatar", account.avatar);
        info.put("user_certify", account.certified ? "Y" : "N");
        info.put("user_qq_openid", account.qqOpenid);
        info.put("user_qq_status", account.qqOpenid.isEmpty() ? "N" : "Y");
        info.put("user_wx_openid", account.wxOpenid);
        info.put("user_wx_status", account.wxOpenid.isEmpty() ? "N" : "Y");
        info.put("user_real", account.certified ? account.name : "");
        info.put("user_mobile", account.mobile);
        info.put("user_card_a_path", account.cardA);
        return info;
    }

    // ---------------------------------------------------------------- doors

    private MockResponse openDoor(Account account, String gateUid) {
        Gate gate = gates.get(gateUid);
        if (gate == null || !account.keys.contains(gateUid)) {
            return json(200, map("code", 404, "msg", "您没有该门禁的开门权限", "data", ""));
        }
        if (!gate.online) {
            return code200("门禁离线", map("online", "N", "openface", new HashMap<>()));
        }
        if (gate.faceCheckMs == 0) {
            System.out.println("[stand-in] door " + gateUid + " opened");
            return code200("开门成功", "");
        }
        Map<String, Object> face = map("wsip", "127.0.0.1", "port", server.getPort(), "boc_sorce", 10,
                "boc_force", gate.faceCheckMs > 0 ? "Y" : "N", "boc_timeout", 10, "user_faceOpen", 3);
        return code200("请进行人脸检测", map("online", "Y", "openface", face));
    }

    /** The door side of a face check: told the gate, it answers when the check passes. */
    class FaceCheckSocket extends WebSocketListener {
        @Override
        public void onMessage(final WebSocket webSocket, String text) {
            int gateId = GSON.fromJson(text, Map.class).containsKey("gate_id")
                    ? ((Number) GSON.fromJson(text, Map.class).get("gate_id")).intValue() : -1;
            for (final Gate gate : gates.values()) {
                if (gate.id == gateId && gate.faceCheckMs > 0) {
                    new Thread(() -> {
                        try {
                            Thread.sleep(gate.faceCheckMs);
                        } catch (InterruptedException ignored) {
                        }
                        webSocket.send("{\"result\":\"pass\",\"gate_id\":" + gate.id + "}");
                    }).start();
                }
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        }
    }

    // ---------------------------------------------------------------- config

    private MockResponse config(Map<String, String> p) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("app_ver", appVersion);
        for (Map.Entry<String, Integer> section : versions.entrySet()) {
            int client = p.get(section.getKey()) == null ? 0 : Integer.parseInt(p.get(section.getKey()));
            data.put(section.getKey(), section.getValue());
            if (section.getValue() > client) {
                section(data, section.getKey());
            }
        }
        data.put("app_pkg", map("force", forceUpdate ? "Y" : "N", "content", "发现新版本 " + appVersion, "url", url("files/app.apk")));
        data.put("privacy_notice", map("title", "用户隐私声明", "content", "", "url", url("pages/privacy.html")));
        if (ring != null) {
            // the time of this reply, so the app can tell a ring past its deadline
            Map<String, Object> call = new LinkedHashMap<>(ring);
            call.put("timestamp", System.currentTimeMillis() / 1000);
            data.put("ring_call_data", call);
        }
        return errcode(0, "", data);
    }

    private void section(Map<String, Object> data, String name) {
        switch (name) {
            case "pn_ver":
                break;
            case "my_menu_ver":
                List<Object> menu = new ArrayList<>();
                for (String title : new String[]{"快捷登录", "联系客服", "紧急求助", "使用帮助", "用户注销", "退出登录"}) {
                    menu.add(map("title", title, "url", url("pages/" + title + ".html"), "icon", url("files/banner.jpg")));
                }
                data.put("my_menu", menu);
                break;
            case "ad_ver":
                data.put("ad", Collections.singletonList(map("image", url("files/banner.jpg"), "url", url("pages/ad.html"))));
                data.put("new_ad", Arrays.asList(map("res_type", "4", "image", url("files/banner.jpg"),
                        "img_size", "640*100", "url", url("pages/ad.html")), map("res_type", "6",
                        "image", url("files/banner.jpg"), "img_size", "200*260", "url", url("pages/popup.html"))));
                break;
            case "cfg_ver":
                Map<String, Object> cfg = new LinkedHashMap<>();
                cfg.put("service_phone", "4000000000");
                cfg.put("applykey", map("url", url("pages/applykey.html")));
                cfg.put("notice", map("content", "小区通知：本周六停水", "url", url("pages/notice.html")));
                cfg.put("btn_discover", map("url", url("pages/discover.html")));
                cfg.put("certificationV2", map("url", url("pages/certification.html")));
                cfg.put("holdpic", map("url", url("pages/holdpic.html")));
                cfg.put("cerified", map("url", url("pages/certified.html")));
                cfg.put("uploadAvatar", map("url", url("app/upload/avatar")));
                cfg.put("uploadIdCard", map("url", url("app/upload/idcard")));
                cfg.put("idcardFaceCompareScore", "80");
                data.put("config_info", cfg);
                break;
            case "contact_ver":
                data.put("ucpaas_contact", map("version", versions.get("contact_ver"), "name", "门禁对讲", "phones",
                        Collections.singletonList("4000000000")));
                break;
            default:
                break;
        }
    }

    // ---------------------------------------------------------------- files and faces

    private MockResponse upload(String kind, Account account, RecordedRequest request) {
        byte[] file = multipartFile(request);
        if (file == null) {
            return codeError(1008, "未收到文件");
        }
        String key = kind + "/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        files.put(key, file);
        if (kind.equals("idcard") && account.cardA.isEmpty()) {
            account.cardA = url("files/" + key);
        }
        return code200("", map("key", key, "url", url("files/" + key)));
    }

    private MockResponse detectInfo(Account account, String bizToken) {
        if (bizToken == null || !account.mobile.equals(bizTokens.get(bizToken))) {
            return codeError(1009, "认证已失效");
        }
        Map<String, Object> info = new LinkedHashMap<>();
        for (String field : new String[]{"user_best_frame", "user_card_a", "user_card_b", "user_live_video"}) {
            info.put(field, url("files/visitor.jpg"));
        }
        info.put("user_id_card_no", "110101199001011234");
        info.put("user_real_name", account.name);
        info.put("user_sex", "男");
        info.put("user_race", "汉");
        info.put("user_birthday", "19900101");
        info.put("user_id_card_address", "幸福小区1栋");
        info.put("user_id_card_type", "0");
        info.put("user_id_card_expired_start", "20100101");
        info.put("user_id_card_expired", "20300101");
        info.put("user_id_card_office", "公安局");
        return code200("", info);
    }

    /** The photo passes when its brightness is within a tenth of the ID photo's. */
    private MockResponse faceMatch(String idPhotoUrl, String photoUrl) {
        double a = brightness(idPhotoUrl), b = brightness(photoUrl);
        if (a < 0 || b < 0) {
            return codeError(1010, "照片不存在");
        }
        boolean pass = Math.abs(a - b) <= 25.5;
        return code200("", map("status", pass ? "Y" : "N", "tip", pass ? "人脸比对通过" : "人脸比对不一致，请重新拍摄"));
    }

    private double brightness(String fileUrl) {
        if (fileUrl == null || !fileUrl.contains("/files/")) {
            return -1;
        }
        String key = fileUrl.substring(fileUrl.indexOf("/files/") + 7);
        byte[] bytes = key.equals("visitor.jpg") ? picture(0x3B7DD8) : files.get(key);
        try {
            BufferedImage image = bytes == null ? null : ImageIO.read(new ByteArrayInputStream(bytes));
            if (image == null) {
                return -1;
            }
            long sum = 0;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int rgb = image.getRGB(x, y);
                    sum += ((rgb >> 16 & 0xff) * 299 + (rgb >> 8 & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
                }
            }
            return (double) sum / (image.getWidth() * image.getHeight());
        } catch (IOException e) {
            return -1;
        }
    }

    static byte[] picture(int rgb) {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- wire helpers

    static Map<String, String> params(RecordedRequest request) {
        Map<String, String> params = new LinkedHashMap<>();
        String query = request.getRequestUrl().encodedQuery();
        parseForm(query, params);
        String type = request.getHeader("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(request.getBody().clone().readUtf8(), params);
        } else if (type != null && type.startsWith("multipart/")) {
            for (Map.Entry<String, byte[]> part : multipart(request).entrySet()) {
                if (!part.getKey().startsWith("file:")) {
                    params.put(part.getKey(), new String(part.getValue(), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            try {
                params.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static byte[] multipartFile(RecordedRequest request) {
        for (Map.Entry<String, byte[]> part : multipart(request).entrySet()) {
            if (part.getKey().startsWith("file:")) {
                return part.getValue();
            }
        }
        return null;
    }

    /** The parts of a multipart body: form fields by name, files as "file:" + name. */
    static Map<String, byte[]> multipart(RecordedRequest request) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        String type = request.getHeader("Content-Type");
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] body = request.getBody().clone().readByteArray();
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (name.find()) {
                parts.put((head.contains("filename=") ? "file:" : "") + name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return parts;
    }

    static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, Object> code(String code) {
        return map("code", code);
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    static MockResponse json(int status, Object body) {
        return new MockResponse().setResponseCode(status).setHeaders(Headers.of("Content-Type", "application/json; charset=utf-8"))
                .setBody(GSON.toJson(body));
    }

    private static MockResponse errcode(int errcode, String msg, Object data) {
        return json(200, map("errcode", errcode, "msg", msg, "data", data));
    }

    private static MockResponse code200(String msg, Object data) {
        return json(200, map("code", 200, "msg", msg, "data", data));
    }

    private static MockResponse codeError(int code, String msg) {
        return json(200, map("code", code, "msg", msg, "data", ""));
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = new StandInServer();
        server.addAccount("13800000000", "123456", "GATE0001", "GATE0002", "GATE0003", "GATE0004");
        server.p2p.addUser("sdk_test", "YOUR_PASSWORD");
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("[stand-in] listening on " + server.url("") + " (account 13800000000 / 123456, P2P user sdk_test)");
    }
}
