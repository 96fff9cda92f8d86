/*
 * Stand-in for Baidu OCR (com.baidu.ocr), a server-side recognition service that can't be had here.
 */
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

public interface OnResultListener<T> {
    void onResult(T result);

    void onError(OCRError error);
}
