/*
 * Part of the NIM stand-in: logged in once an account with a token is given, at init or by login.
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.netease.nimlib.sdk.auth.LoginInfo;

public class NIMClient {

    private static StatusCode sStatus = StatusCode.UNLOGIN;
    private static LoginInfo sLoginInfo;

    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            login(info, null);
        }
    }

    public static void login(LoginInfo info, RequestCallback<LoginInfo> callback) {
        // No server checks the token here: any non-empty account and token log in.
        boolean valid = info != null && !TextUtils.isEmpty(info.getAccount()) && !TextUtils.isEmpty(info.getToken());
        if (valid) {
            sLoginInfo = info;
            sStatus = StatusCode.LOGINED;
        }
        if (callback != null) {
            if (valid) {
                callback.onSuccess(info);
            } else {
                callback.onFailed(302);
            }
        }
    }

    public static StatusCode getStatus() {
        return sStatus;
    }

    public static LoginInfo getLoginInfo() {
        return sLoginInfo;
    }
}
