package com.seltevik.baselibrary.http;

import android.content.Context;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds one request and hands it to the engine: the default one from init, or the one given by
 * exchangeEngine for this request alone.
 */
public class HttpUtils {

    private static final int TYPE_GET = 0x0011, TYPE_POST = 0x0022;
    private static IHttpEngine mDefaultEngine;

    private final Context mContext;
    private IHttpEngine mEngine = mDefaultEngine;
    private String mUrl;
    private int mType = TYPE_GET;
    private final Map<String, Object> mParams = new LinkedHashMap<>();

    private HttpUtils(Context context) {
        mContext = context;
    }

    public static void init(IHttpEngine engine) {
        mDefaultEngine = engine;
    }

    public static HttpUtils with(Context context) {
        return new HttpUtils(context);
    }

    public HttpUtils exchangeEngine(IHttpEngine engine) {
        mEngine = engine;
        return this;
    }

    public HttpUtils url(String url) {
        mUrl = url;
        return this;
    }

    public HttpUtils get() {
        mType = TYPE_GET;
        return this;
    }

    public HttpUtils post() {
        mType = TYPE_POST;
        return this;
    }

    /** A null value is left out; a File value is sent as a multipart file. */
    public HttpUtils addParam(String key, Object value) {
        if (value != null) {
            mParams.put(key, value);
        }
        return this;
    }

    /** A null callback sends the request and ignores the answer. */
    public void execute(EngineCallback callback) {
        if (callback == null) {
            callback = new EngineCallback() {
                @Override
                public void onPreExecute(Context context, Map<String, Object> params) {
                }

                @Override
                public void onError(Exception e) {
                }

                @Override
                public void onSuccess(String result) {
                }
            };
        }
        callback.onPreExecute(mContext, mParams);
        if (mType == TYPE_POST) {
            mEngine.post(false, mContext, mUrl, mParams, callback);
        } else {
            mEngine.get(false, mContext, mUrl, mParams, callback);
        }
    }

    public void download(String path, DownloadCallback callback) {
        mEngine.download(mContext, mUrl, path, callback);
    }

    /**
     * The type argument the callback's class gives its generic superclass, e.g. KeyResult for
     * new ZlpHttpCallback&lt;KeyResult&gt;(){}; Object for a raw callback.
     */
    public static Type analysisClazzInfo(Object object) {
        Type genType = object.getClass().getGenericSuperclass();
        if (!(genType instanceof ParameterizedType)) {
            return Object.class;
        }
        return ((ParameterizedType) genType).getActualTypeArguments()[0];
    }
}
