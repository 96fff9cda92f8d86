/*
 * Part of the FaceID stand-in: a plain check that passes for any biz token the server issued (the
 * server then holds the check's data for detectInfo) and fails without one.
 */
package com.tencent.authsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.authsdk.callback.IdentityCallback;

public class AuthSDKApi {

    public static void startMainPage(Activity activity, AuthConfig config, final IdentityCallback callback) {
        final Intent data = new Intent();
        data.putExtra("extra_identity_status", !TextUtils.isEmpty(config.bizToken));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onIdentityResult(data);
            }
        });
    }
}
