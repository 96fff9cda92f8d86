/*
 * Implements the detect-auth model by passing each call unchanged to the matching static
 * ApiController method, keeping no state of its own; the callbacks passed in receive the
 * responses, so the presenter decides what reaches the view.
 */
package com.seltevik.smartzyy.common.detectauth;

import com.seltevik.smartzyy.http.ApiController;
import com.seltevik.smartzyy.http.ZlpFaceHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback;

import java.util.HashMap;

public class DetectAuthModel implements DetectAuthContract.Model {


    @Override
    public void getBizToken(ZlpHttpCallback httpCallback) {
        ApiController.getBizToken(httpCallback);
    }

    @Override
    public void detectInfo(ZlpHttpCallback httpCallback, String bizToken) {
        ApiController.detectInfo(httpCallback, bizToken);
    }

    @Override
    public void verifyOne(ZlpHttpCallback httpCallback, HashMap<String, String> params) {
        ApiController.verifyOne(httpCallback,params);
    }

    @Override
    public void faceMatch(ZlpHttpCallback httpCallback, String img1, String img2) {
        ApiController.faceMatch(httpCallback, img1, img2);
    }

    @Override
    public void registerInDoorFaceId(String faceImg, ZlpFaceHttpCallback httpCallback) {
        // The image comes before the callback here, mirroring the Model signature.
        ApiController.registerInDoorFaceId(faceImg, httpCallback);
    }
}
