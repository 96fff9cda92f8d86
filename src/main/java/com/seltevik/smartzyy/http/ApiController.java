package com.seltevik.smartzyy.http;

import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.baselibrary.http.HttpUtils;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;

import java.io.File;
import java.util.Map;

/**
 * Every request of the app to its server, and to the QQ and WeChat APIs. The hosts are settings
 * (string resources api_base_url, qq_api_url, wx_api_url). Calls that need a login go through
 * ZlpOkHttpEngine, built for each request so that it carries the token of the moment; calls made
 * before login use the default engine.
 */
public class ApiController {

    private static String url(int setting, String path) {
        return ZlpApplication.getInstance().getString(setting) + path;
    }

    private static HttpUtils request(String path) {
        return HttpUtils.with(ZlpApplication.getInstance()).url(url(R.string.api_base_url, path));
    }

    private static HttpUtils loggedIn(String path) {
        return request(path).exchangeEngine(new ZlpOkHttpEngine());
    }

    // ---- login and registration

    public static void doLogin(String phone, ZlpHttpCallback callback) {
        request("app/login/sms").post().addParam("phone", phone).execute(callback);
    }

    public static void sendVerifyCode(String phone, ZlpHttpCallback callback) {
        request("app/sms/send").post().addParam("phone", phone).execute(callback);
    }

    public static void verifyCodeCheck(String phone, String code, ZlpHttpCallback callback) {
        request("app/sms/check").post().addParam("phone", phone).addParam("code", code).execute(callback);
    }

    public static void loginByPassword(String mobile, String pwd, ZlpHttpCallback02 callback) {
        request("app/login/password").post().addParam("mobile", mobile).addParam("pwd", pwd).execute(callback);
    }

    /** Sends an SMS code for registration or binding; type is pwd, qq or wx. */
    public static void registerCode(String phone, String type, ZlpHttpCallback02 callback) {
        request("app/register/code").post().addParam("phone", phone).addParam("type", type).execute(callback);
    }

    public static void register(String phone, String type, String pwd, String smsCode, String openid,
                                String userInfo, ZlpHttpCallback02 callback) {
        request("app/register").post().addParam("phone", phone).addParam("type", type).addParam("pwd", pwd)
                .addParam("sms_code", smsCode).addParam("openid", openid).addParam("user_info", userInfo).execute(callback);
    }

    /** Whether the phone has an account: data "200" when it has. */
    public static void authPhone(String mobile, String type, String openid, ZlpHttpCallback02 callback) {
        request("app/auth/phone").post().addParam("mobile", mobile).addParam("type", type).addParam("openid", openid)
                .execute(callback);
    }

    public static void resetCode(String mobile, ZlpHttpCallback02 callback) {
        request("app/password/code").post().addParam("mobile", mobile).execute(callback);
    }

    public static void passwordReset(String mobile, String smsCode, String pwd, ZlpHttpCallback02 callback) {
        request("app/password/reset").post().addParam("mobile", mobile).addParam("sms_code", smsCode)
                .addParam("pwd", pwd).execute(callback);
    }

    // ---- QQ and WeChat

    public static void getQQUserInfo(String accessToken, String openid, ZlpHttpCallbackQq callback) {
        HttpUtils.with(ZlpApplication.getInstance()).url(url(R.string.qq_api_url, "user/get_user_info")).get()
                .addParam("access_token", accessToken).addParam("openid", openid).execute(callback);
    }

    /** Logs in with a QQ account: data "200" when no phone is bound to it yet, else the login. */
    public static void authQQ(String openid, String userInfo, ZlpHttpCallback02 callback) {
        request("app/auth/qq").post().addParam("openid", openid).addParam("user_info", userInfo).execute(callback);
    }

    /** Exchanges the code of a WeChat sign-in for an access token. */
    public static void getWXAccessToken(String appid, String code, ZlpHttpCallbackWx callback) {
        HttpUtils.with(ZlpApplication.getInstance()).url(url(R.string.wx_api_url, "sns/oauth2/access_token")).get()
                .addParam("appid", appid).addParam("code", code).addParam("grant_type", "authorization_code")
                .execute(callback);
    }

    public static void getWXUserInfo(String accessToken, String openid, ZlpHttpCallbackWx callback) {
        HttpUtils.with(ZlpApplication.getInstance()).url(url(R.string.wx_api_url, "sns/userinfo")).get()
                .addParam("access_token", accessToken).addParam("openid", openid).execute(callback);
    }

    public static void authWX(String openid, String userInfo, ZlpHttpCallback02 callback) {
        request("app/auth/wx").post().addParam("openid", openid).addParam("user_info", userInfo).execute(callback);
    }

    public static void authQQMine(String openid, String userInfo, ZlpHttpCallbackBind callback) {
        loggedIn("app/bind/qq").post().addParam("openid", openid).addParam("user_info", userInfo).execute(callback);
    }

    public static void authWXMine(String openid, String userInfo, ZlpHttpCallbackBind callback) {
        loggedIn("app/bind/wx").post().addParam("openid", openid).addParam("user_info", userInfo).execute(callback);
    }

    public static void qqUnBind(ZlpHttpCallbackBind callback) {
        loggedIn("app/unbind/qq").post().execute(callback);
    }

    public static void wxUnBind(ZlpHttpCallbackBind callback) {
        loggedIn("app/unbind/wx").post().execute(callback);
    }

    // ---- account

    public static void getUserInfo(ZlpHttpCallback02 callback) {
        loggedIn("app/user/info").get().execute(callback);
    }

    public static void editUserInfo(String avatarKey, ZlpHttpCallback callback) {
        loggedIn("app/user/edit").post().addParam("user_avatar", avatarKey).execute(callback);
    }

    public static void logout(ZlpHttpCallback02 callback) {
        loggedIn("app/logout").post().execute(callback);
    }

    public static void cancellation(ZlpHttpCallback02 callback) {
        loggedIn("app/cancellation").post().execute(callback);
    }

    /** Registers this device's push id with the account. */
    public static void bindDevice(String registrationId, String appVersion, String model, ZlpHttpCallback02 callback) {
        loggedIn("app/device/bind").post().addParam("registration_id", registrationId)
                .addParam("app_version", appVersion).addParam("model", model).execute(callback);
    }

    // ---- keys, doors and config

    public static void requestKeys(ZlpHttpCallback callback) {
        loggedIn("app/keys").get().execute(callback);
    }

    public static void openDoor(String gateUid, OpenDoorHttpCallback callback) {
        loggedIn("app/door/open").post().addParam("gate_uid", gateUid).execute(callback);
    }

    /** The config sections newer than the versions given. */
    public static void getConfigInfo(int pnVer, String appVer, int myMenuVer, int adVer, int cfgVer, int contactVer,
                                     ZlpHttpCallback02 callback) {
        request("app/config").get().addParam("pn_ver", pnVer).addParam("app_ver", appVer)
                .addParam("my_menu_ver", myMenuVer).addParam("ad_ver", adVer).addParam("cfg_ver", cfgVer)
                .addParam("contact_ver", contactVer).execute(callback);
    }

    /** The resident answered the door call that rings. */
    public static void callAnswer(ZlpHttpCallback02 callback) {
        loggedIn("app/call/answer").post().execute(callback);
    }

    /** The resident ended the door call, so it rings no more. */
    public static void callHangUp(ZlpHttpCallback02 callback) {
        loggedIn("app/call/hangup").post().execute(callback);
    }

    // ---- ads

    public static void getAdCfg(ZlpHttpCallbackAdConfig callback) {
        request("app/ad/config").get().execute(callback);
    }

    /**
     * Reports an ad event. The callers hand on, in this order: the event (1 click, 2 exposure,
     * 3 loaded), the source, the ad type and the position (4 banner, 6 pop-up).
     */
    public static void reportAd(String eventType, String sourceType, String adType, String positionType,
                                ZlpHttpCallbackAdReport callback) {
        request("app/ad/report").post().addParam("event_type", eventType).addParam("source_type", sourceType)
                .addParam("ad_type", adType).addParam("position_type", positionType).execute(callback);
    }

    // ---- files

    public static void upload(String method, String filePath, ZlpHttpCallback callback) {
        uploadTo(method, filePath, callback);
    }

    /** Posts the file to the upload URL (a config or page URL); a bare path is taken under the base URL. */
    public static void uploadTo(String method, String filePath, ZlpHttpCallback callback) {
        String target = method.startsWith("http") ? method : url(R.string.api_base_url, method);
        HttpUtils.with(ZlpApplication.getInstance()).url(target).exchangeEngine(new ZlpOkHttpEngine()).post()
                .addParam("file", new File(filePath)).execute(callback);
    }

    public static void download(String url, String path, DownloadCallback callback) {
        HttpUtils.with(ZlpApplication.getInstance()).url(url).download(path, callback);
    }

    // ---- identity

    public static void getBizToken(ZlpHttpCallback callback) {
        loggedIn("app/face/biztoken").post().execute(callback);
    }

    public static void detectInfo(ZlpHttpCallback callback, String bizToken) {
        loggedIn("app/face/detectinfo").post().addParam("bizToken", bizToken).execute(callback);
    }

    public static void verifyOne(ZlpHttpCallback callback, Map<String, String> params) {
        HttpUtils request = loggedIn("app/face/verify").post();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            request.addParam(entry.getKey(), entry.getValue());
        }
        request.execute(callback);
    }

    public static void faceMatch(ZlpHttpCallback callback, String img1, String img2) {
        loggedIn("app/face/match").post().addParam("img1", img1).addParam("img2", img2).execute(callback);
    }

    public static void registerInDoorFaceId(String faceImg, ZlpFaceHttpCallback callback) {
        loggedIn("app/face/door").post().addParam("faceImg", faceImg).execute(callback);
    }
}
