/*
 * Implements the network model for the "mine" screen by handing each call straight to
 * UploadManager or the static ApiController methods. It holds no state, so calls can be made in
 * any order.
 */
package com.seltevik.smartzyy.ui.mine;

import com.seltevik.smartzyy.common.upload.UploadManager;
import com.seltevik.smartzyy.http.ApiController;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.http.ZlpHttpCallbackAdConfig;
import com.seltevik.smartzyy.http.ZlpHttpCallbackAdReport;

public class MineModel implements MineContract.Model {
    @Override
    public void upload(String uploadToken, String inString, UploadManager.UploadCallback callback) {
        // A new UploadManager is created on every upload, so no upload state carries over between
        // calls.
        UploadManager uploadManager = new UploadManager();
        uploadManager.uploadAvatar(inString, callback);
    }

    @Override
    public void editUserInfo(String avatarUrl, ZlpHttpCallback callback) {
        // All remaining methods pass their arguments and callback through to ApiController
        // unchanged, so results reach the caller's callback as ApiController delivers them.
        ApiController.editUserInfo(avatarUrl, callback);
    }

    @Override
    public void logout(ZlpHttpCallback02 callback) {
        ApiController.logout(callback);
    }

    @Override
    public void cancellation(ZlpHttpCallback02 callback) {
        ApiController.cancellation(callback);
    }

    @Override
    public void getAdCfg(ZlpHttpCallbackAdConfig callbackAdConfig) {
        ApiController.getAdCfg(callbackAdConfig);
    }

    @Override
    public void reportAd(String uid, String ad_id, String ad_type, String event_type, ZlpHttpCallbackAdReport callbackAdReport) {
        ApiController.reportAd(uid, ad_id, ad_type, event_type, callbackAdReport);
    }

}
