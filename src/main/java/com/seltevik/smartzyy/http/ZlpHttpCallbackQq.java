/*
 * Reads "ret" and "msg" from a reply where ret 0 means success, and passes the raw reply text to
 * onSuccess(String, String). A ret of 401 clears the stored user info and opens LoginActivity if
 * the constructor flag is true, then reports onError with the message. Any other non-zero ret also
 * goes to onError. No "data" key is read.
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

public abstract class ZlpHttpCallbackQq implements EngineCallback {

    public static final int CODE_SUCCESS = 0;
    private static final int CODE_UNAUTHORIZED = 401;
    private static final String TAG = "ZlpHttpCallbackQq";

    private boolean mGotoLogin = false;

    public ZlpHttpCallbackQq() {
    }

    public ZlpHttpCallbackQq(boolean gotoLogin) {
        mGotoLogin = gotoLogin;
    }

    @Override
    public void onSuccess(String result) {
        String message;
        try {
            JSONObject obj = new JSONObject(result);
            // "ret" and "msg" must both be present; a missing one throws JSONException and the
            // reply ends in onError.
            int code = obj.getInt("ret");
            message = obj.getString("msg");
            // The reply is logged only after both keys are read, so a reply that fails on them is
            // not logged here, apart from the exception message.
            ZlpLog.d(TAG,"success =" +obj.toString());
            if(code == CODE_UNAUTHORIZED){
                LoginSpUtil.cleanUserInfo();
                if (mGotoLogin){
                    goToLogin(ZlpApplication.getInstance());
                }
                onError(new Exception(message));
            } else if (code == CODE_SUCCESS) {
                // This checks the whole reply text, not a data field.
                if (TextUtils.isEmpty(result)) {
                    ZlpLog.d(TAG, "success without data");
                    //data data为空数据
                    onSuccessWithoutData();
                } else {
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
     * The default only logs and receives neither the message nor the reply.
     */
    protected void onSuccessWithoutData() {
        ZlpLog.d(TAG, "onSuccessWithoutData");
    }


}
