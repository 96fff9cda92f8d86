package com.seltevik.baselibrary.http;

import android.content.Context;

import java.util.Map;

/**
 * Result of one request. The engine calls onPreExecute before sending, then exactly one of
 * onSuccess (the raw response body) or onError, on its worker thread.
 */
public interface EngineCallback {

    void onPreExecute(Context context, Map<String, Object> params);

    void onError(Exception e);

    void onSuccess(String result);
}
