/*
 * Part of the Baidu OCR stand-in: the camera's native quality control, which needs the OCR licence;
 * the licence is never granted here, so init reports that (error 11).
 */
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        callback.onError(11, new IllegalStateException("licence refused"));
    }

    public static void release() {
    }
}
