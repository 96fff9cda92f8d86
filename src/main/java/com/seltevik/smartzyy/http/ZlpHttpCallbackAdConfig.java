/*
 * Reads "errcode", "data" and "msg" from a reply where 200 means success, and passes the raw reply
 * text on. A 401 clears the stored user info and reports onError, then opens LoginActivity if the
 * constructor flag is true. On 200, an empty "data" goes through onSuccessWithoutData, which by
 * default forwards to onSuccess(String, String). Other codes and JSON errors go to onError.
 */
package com.seltevik.smartzyy.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltevik.baselibrary.http.EngineCallback;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.ZlpLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 请求回调，包含statusCode解析
 */

public abstract class ZlpHttpCallbackAdConfig<T> implements EngineCallback {

    public static final int CODE_SUCCESS = 200;
    private static final int CODE_UNAUTHORIZED = 401;
    private static final String TAG = "ZlpHttpCallbackAdConfig";

    private boolean mGotoLogin = false;

    public ZlpHttpCallbackAdConfig() {
    }

    public ZlpHttpCallbackAdConfig(boolean gotoLogin) {
        mGotoLogin = gotoLogin;
    }

    @Override
    public void onSuccess(String result) {
        String message;
        String data = "";
        try {
            // The reply is logged at error level before parsing, so every reply appears in the
            // log, including text that is not JSON.
            ZlpLog.e(TAG, "onSuccess =" + result);
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("errcode");
            // A missing key throws here and ends in onError. If the key is present, a JSON null
            // reads as "null" and counts as data.
            data = obj.getString("data");
            message = obj.getString("msg");
            if(code == CODE_UNAUTHORIZED){
                LoginSpUtil.cleanUserInfo();
                onError(new Exception(message));
                if (mGotoLogin){
                    goToLogin(ZlpApplication.getInstance());
                }
            } else if (code == CODE_SUCCESS) {
                if (TextUtils.isEmpty(data)) {
                    //data data为空数据
                    onSuccessWithoutData(message, result);
                } else {
                    // The subclass receives the whole reply, not the "data" value.
                    onSuccess(message, result);
                }
            } else {
                //statusCode not success
                onError(new Exception(message));
            }
        } catch (JSONException e) {
            ZlpLog.d(TAG,"JSONException =" +e.getMessage());
            e.printStackTrace();
            onError(e);
        }


    }

    private void goToLogin(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 解析后的返回 code status data
     *
     * @param message 消息
     * @param data    数据
     */
    protected abstract void onSuccess(String message, String data);

    @Override
    public void onPreExecute(Context context, Map<String, Object> params) {

    }

    /**
     * Override this to handle empty data separately; the default makes it indistinguishable from a
     * normal success.
     */
    protected void onSuccessWithoutData(String message, String data) {
        ZlpLog.d(TAG, "onSuccessWithoutData");
        onSuccess(message,data);
    }


}
