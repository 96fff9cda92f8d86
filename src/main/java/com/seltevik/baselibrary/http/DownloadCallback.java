package com.seltevik.baselibrary.http;

import android.util.Log;

import java.io.File;

/**
 * Result of one download: progress in percent, then the written file or the error.
 */
public abstract class DownloadCallback {

    public abstract void onDownloadSuccess(File file);

    public abstract void onProgress(int progress);

    public void onError(Exception e) {
        Log.e("DownloadCallback", "download failed", e);
    }
}
