package com.seltevik.smartzyy.ui.call;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.seltevik.smartzyy.ui.call.model.AppRingOut;
import com.seltevik.smartzyy.ui.login.UserInfoResult;
import com.seltevik.smartzyy.util.LoginSpUtil;

/**
 * The NIM account of the logged-in user (from the stored user info) and the ring window of a door
 * call.
 */
public class NimCallHelper {

    private static final NimCallHelper INSTANCE = new NimCallHelper();

    public static NimCallHelper getInstance() {
        return INSTANCE;
    }

    /** The user's call account, or null before a login. */
    public LoginInfo loginInfo() {
        UserInfoResult.UserInfo userInfo = LoginSpUtil.getUserInfo();
        if (userInfo == null) {
            return null;
        }
        return new LoginInfo(userInfo.getUser_av_id(), userInfo.getUser_av_token());
    }

    public SDKOptions options() {
        SDKOptions options = new SDKOptions();
        UserInfoResult.UserInfo userInfo = LoginSpUtil.getUserInfo();
        options.appKey = userInfo == null ? null : userInfo.getNetease_key();
        return options;
    }

    public void login(RequestCallback<LoginInfo> callback) {
        NIMClient.login(loginInfo(), callback);
    }

    /** Whether the call's ring window has already ended. */
    public boolean isCallTimeOut(AppRingOut ringOut) {
        return getCallTimeOutRelease(ringOut) <= 0;
    }

    /** The ms left of the call's ring window, 0 once it has ended. */
    public long getCallTimeOutRelease(AppRingOut ringOut) {
        return Math.max(0, ringOut.getRingTimeout() * 1000 - System.currentTimeMillis());
    }
}
