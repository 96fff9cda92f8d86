/*
 * Sends HTTP requests through OkHttp for the IHttpEngine interface and reports each outcome to a
 * callback. get and post build their request through request(), which copies in this engine's
 * headers, then pass it to enqueue, which reads the whole body as text. download streams the body
 * into a file and reports progress as a percentage. The client is static, so every engine shares
 * one connection pool and dispatcher while keeping its own headers. The debug and context
 * parameters are not read.
 */
package com.seltevik.framelibrary.http;

import android.content.Context;

import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.baselibrary.http.EngineCallback;
import com.seltevik.baselibrary.http.IHttpEngine;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * IHttpEngine over one shared OkHttpClient: GET with a query string, POST as a form (multipart when
 * a value is a File), downloads streamed to a file. Callbacks run on OkHttp's worker thread; the
 * headers given to addHeader go on every request of this engine.
 */
public class OkhttpEngine implements IHttpEngine {

    private static final OkHttpClient mOkHttpClient = new OkHttpClient();
    /**
     * LinkedHashMap keeps headers in insertion order, and a key passed to addHeader again replaces
     * its earlier value. Only requests built after the change carry it.
     */
    private final Map<String, String> mHeaders = new LinkedHashMap<>();

    public void addHeader(Map<String, String> headers) {
        mHeaders.putAll(headers);
    }

    @Override
    public void get(boolean debug, Context context, String url, Map<String, Object> params, EngineCallback callBack) {
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            urlBuilder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
        }
        enqueue(request(urlBuilder.build().toString()).get(), callBack);
    }

    @Override
    public void post(boolean debug, Context context, String url, Map<String, Object> params, EngineCallback callBack) {
        enqueue(request(url).post(requestBody(params)), callBack);
    }

    @Override
    public void download(Context context, String url, final String path, final DownloadCallback callBack) {
        mOkHttpClient.newCall(request(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(path);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status is turned into an IOException before the FileOutputStream
                    // is opened, so onError receives it and no file is created or truncated.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // contentLength is -1 when the length is unknown, and then onProgress is never
                    // called. With a total of 20000, the first 8192 bytes report 8192*100/20000 =
                    // 40; the product is computed as a long.
                    long total = body.contentLength();
                    long done = 0;
                    byte[] buf = new byte[8192];
                    if (file.getParentFile() != null) {
                        file.getParentFile().mkdirs();
                    }
                    try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            if (total > 0) {
                                callBack.onProgress((int) (done * 100 / total));
                            }
                        }
                    }
                } catch (IOException e) {
                    callBack.onError(e);
                    return;
                }
                // Called only after both streams have closed, so the file is complete when the
                // callback sees it.
                callBack.onDownloadSuccess(file);
            }
        });
    }

    private Request.Builder request(String url) {
        Request.Builder builder = new Request.Builder().url(url);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.addHeader(header.getKey(), header.getValue());
        }
        return builder;
    }

    /**
     * A single File value switches the whole body to multipart. For example, {name=a, avatar=File}
     * gives two form-data parts; empty params give an empty form body.
     */
    private static RequestBody requestBody(Map<String, Object> params) {
        boolean hasFile = false;
        for (Object value : params.values()) {
            hasFile |= value instanceof File;
        }
        if (!hasFile) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() instanceof File) {
                File file = (File) entry.getValue();
                // The part takes the file's own name and a generic octet-stream type; OkHttp reads
                // the file when the request is written, not here.
                multipart.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(MediaType.get("application/octet-stream"), file));
            } else {
                multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return multipart.build();
    }

    private static void enqueue(Request.Builder request, final EngineCallback callBack) {
        mOkHttpClient.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callBack.onError(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                String body;
                try (ResponseBody responseBody = response.body()) {
                    // string() loads the whole body into memory, and the status code is not
                    // checked, so error bodies also reach onSuccess.
                    body = responseBody.string();
                } catch (IOException e) {
                    callBack.onError(e);
                    return;
                }
                try {
                    callBack.onSuccess(body);
                } catch (RuntimeException e) {
                    // a callback that fails on the body must not end the worker thread
                    callBack.onError(e);
                }
            }
        });
    }
}
