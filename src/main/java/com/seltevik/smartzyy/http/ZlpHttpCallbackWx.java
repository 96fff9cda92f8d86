/*
 * Treats a reply as successful only when it carries no readable integer "errcode", and then passes
 * the raw reply text to onSuccess(String, String). When errcode can be read, the reply goes to
 * onError with "errmsg" as its message, whatever the code's value, including 0. Text that is not a
 * JSON object also ends in onError.
 */
package com.seltevik.smartzyy.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.seltevik.baselibrary.http.EngineCallback;
import com.seltevik.smartzyy.ui.login.LoginActivity;
import com.seltevik.smartzyy.util.ZlpLog;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 请求回调，包含statusCode解析
 */

public abstract class ZlpHttpCallbackWx implements EngineCallback {

    public static final int CODE_SUCCESS = 0;
    private static final int CODE_UNAUTHORIZED = 401;
    private static final String TAG = "ZlpHttpCallbackWx";

    private boolean mGotoLogin = false;

    public ZlpHttpCallbackWx() {
    }

    public ZlpHttpCallbackWx(boolean gotoLogin) {
        mGotoLogin = gotoLogin;
    }

    @Override
    public void onSuccess(String result) {
        String message;
        // The reply is logged before parsing, so every reply appears in the log.
        ZlpLog.d(TAG,"success =" +result);
        try {
            JSONObject obj = new JSONObject(result);
            int code = -1;
            String data = "";
            // errcode is absent from a successful response, so code stays -1
            try {
                // Any failure here is swallowed. If errcode is read but errmsg is missing, code
                // keeps its value and the message stays empty.
                code = obj.getInt("errcode");
                data = obj.getString("errmsg");
            } catch (Exception e) {
                e.printStackTrace();
            }
            message = data;
            // An errcode that is itself -1 cannot be told apart from a missing one, so it also
            // counts as success. For example, {"errcode":5,"errmsg":"x"} goes to onError with
            // message x, while a reply without errcode goes to onSuccess.
            if (code == -1) {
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

    protected void onSuccessWithoutData() {
        ZlpLog.d(TAG, "onSuccessWithoutData");
    }


}
