/*
 * Part of the Baidu OCR stand-in. With no recognition server, the card is "read" from the picture
 * itself: a picture in an ID card's landscape proportions (about 1.58:1) is taken for a card and its
 * fields are computed from its pixels; any other picture reads as no card. The access token and the
 * licence of the cloud are never granted.
 */
package com.baidu.ocr.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.IdCardReader;

public class OCR {

    private static OCR sInstance;

    public static synchronized OCR getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new OCR();
        }
        return sInstance;
    }

    public void initAccessTokenWithAkSk(final OnResultListener<AccessToken> listener, Context context, String ak, String sk) {
        post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new OCRError("access token refused"));
            }
        });
    }

    public String getLicense() {
        return null;
    }

    public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IDCardResult result = IdCardReader.read(params);
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            listener.onError(new OCRError("image unreadable"));
                        } else {
                            listener.onResult(result);
                        }
                    }
                });
            }
        }).start();
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
