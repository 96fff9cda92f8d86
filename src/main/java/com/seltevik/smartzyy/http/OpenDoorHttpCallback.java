/*
 * Turns a door-opening reply with "code", "data" and "msg" keys into calls on the subclass. Code
 * 401 clears the stored user info and, if the constructor flag is true, starts LoginActivity; no
 * hook is called in that case. Code 200 with a filled "openface" inside "data" is parsed by Gson
 * into T and passed to onSuccess(String, T). An empty or null "data" or "openface" goes to
 * onSuccessWithoutData, and other codes and JSON errors go to onError.
 */
package com.seltevik.smartzyy.http;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.finalteam.toolsfinal.StringUtils;

import com.google.gson.Gson;
import com.seltevik.baselibrary.http.EngineCallback;
import com.seltevik.baselibrary.http.HttpUtils;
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

public abstract class OpenDoorHttpCallback<T> implements EngineCallback {

    public static final int CODE_SUCCESS = 200;
    private static final int CODE_UNAUTHORIZED = 401;
    private static final String TAG = "ZlpHttpCallback";

    private boolean mGotoLogin = false;

    public OpenDoorHttpCallback() {
    }

    public OpenDoorHttpCallback(boolean gotoLogin) {
        mGotoLogin = gotoLogin;
    }

    @Override
    public void onSuccess(String result) {
        String message;
        T data;
        try {
            JSONObject obj = new JSONObject(result);
            // getInt and getString throw JSONException on a missing key, so a reply without
            // "code", "data" or "msg" reaches onError even at code 200.
            int code = obj.getInt("code");
            String dataStr = obj.getString("data");
            message = obj.getString("msg");
            if(code == CODE_UNAUTHORIZED){
                LoginSpUtil.cleanUserInfo();
                if (mGotoLogin){
                    goToLogin(ZlpApplication.getInstance());
                }
            } else if (code == CODE_SUCCESS) {
                // a JSON null reads as the text "null": it is no data too
                if (TextUtils.isEmpty(dataStr) || obj.isNull("data")) {
                    ZlpLog.d(TAG, "success without data");
                    //data data为空数据
                    onSuccessWithoutData();
                } else {

                    // If "data" holds an array or plain text, this throws and the reply ends in
                    // onError.
                    JSONObject jsonData = new JSONObject(dataStr);
                    // "openface" must exist inside data, or JSONException leads to onError; an
                    // empty or null value is treated as no data.
                    String openface = jsonData.getString("openface");
                    if(StringUtils.isEmpty(openface) || jsonData.isNull("openface")){
                        onSuccessWithoutData();
                    }else{
                        Gson gson = new Gson();
                        // Gson reads the whole reply, not dataStr, so T has to model the full
                        // object. A Gson parse failure is not a JSONException, so it is not caught
                        // here.
                        data = gson.fromJson(result, HttpUtils.analysisClazzInfo(this));
                        onSuccess(message, data);
                    }
                }
            } else {
                //statusCode not success
                onError(new Exception(message));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onError(e);
        }


    }

    private void goToLogin(Context context){
        Intent intent = new Intent(context, LoginActivity.class);
        // The context may not be an Activity, and the new-task flag lets startActivity run from
        // it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 解析后的返回 code status data
     *
     * @param message 消息
     * @param data    数据
     */
    protected abstract void onSuccess(String message, T data);

    @Override
    public void onPreExecute(Context context, Map<String, Object> params) {

    }

    protected void onSuccessWithoutData() {
        ZlpLog.d(TAG, "onSuccessWithoutData");
    }


}
