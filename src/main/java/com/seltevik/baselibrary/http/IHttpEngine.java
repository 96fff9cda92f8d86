/*
 * Transport that HttpUtils hands each request to: get and post answer through an EngineCallback,
 * and download answers through a DownloadCallback.
 */
package com.seltevik.baselibrary.http;

import android.content.Context;

import java.util.Map;

/**
 * The engine that sends HttpUtils' requests.
 */
public interface IHttpEngine {

    void get(boolean debug, Context context, String url, Map<String, Object> params, EngineCallback callBack);

    void post(boolean debug, Context context, String url, Map<String, Object> params, EngineCallback callBack);

    void download(Context context, String url, String path, DownloadCallback callBack);
}
