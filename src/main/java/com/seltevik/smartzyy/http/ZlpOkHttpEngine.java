/*
 * Extends OkhttpEngine to register an Authorization bearer-token header with the base engine, and
 * sends posts only when a valid login token is stored.
 */
package com.seltevik.smartzyy.http;

import android.content.Context;

import com.seltevik.baselibrary.http.EngineCallback;
import com.seltevik.framelibrary.http.OkhttpEngine;
import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.ZlpLog;

import java.util.HashMap;
import java.util.Map;

public class ZlpOkHttpEngine extends OkhttpEngine {

    public ZlpOkHttpEngine(){
        // The token is read once, here, so a later login or logout does not change the header
        // value built for this instance. A null token concatenates as "Bearer null".
        String token = LoginSpUtil.getToken();
        Map<String,String> headerMap = new HashMap<>();
        headerMap.put("Authorization","Bearer "+token);
        addHeader(headerMap);
    }

    @Override
    public void get(boolean debug, Context context, String url, Map<String, Object> params, EngineCallback callBack) {
        // Unlike post, get makes no token check.
        super.get(debug, context, url, params, callBack);
    }

    @Override
    public void post(boolean debug, Context context, String url, Map<String, Object> params, EngineCallback callBack) {
        ZlpLog.d("ZlpOkHttpEngine","post token valid="+StringUtil.isStringValid(LoginSpUtil.getToken()));
        // posting requires a login token
        if (!StringUtil.isStringValid(LoginSpUtil.getToken())){
            return;
        }
        ZlpLog.d("ZlpOkHttpEngine","post="+url);
        super.post(debug, context, url, params, callBack);
    }


}
