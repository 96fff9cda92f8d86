/*
 * Declares the model, view and presenter roles of the "mine" screen as three nested interfaces.
 * The view calls the presenter, the presenter drives the model, and the model reports
 * asynchronously through the callback types passed to each call. The results come back to the view
 * through its success and failure methods.
 */
package com.seltevik.smartzyy.ui.mine;

import com.seltevik.smartzyy.base.BaseView;
import com.seltevik.smartzyy.common.upload.UploadManager;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.http.ZlpHttpCallbackAdConfig;
import com.seltevik.smartzyy.http.ZlpHttpCallbackAdReport;

public class MineContract {

    /**
     * Network side: every method returns at once and delivers its result through the callback
     * argument.
     */
    public interface Model {
        void upload(String uploadToken, String inString, UploadManager.UploadCallback callback);

        void editUserInfo(String avatarUrl, ZlpHttpCallback callback);

        void logout(ZlpHttpCallback02 callback);

        void cancellation(ZlpHttpCallback02 callback);

        void getAdCfg(ZlpHttpCallbackAdConfig callback);

        void reportAd(String uid, String ad_id, String ad_type, String event_type, ZlpHttpCallbackAdReport callback);
    }

    /**
     * Implemented by MineActivity, whose implementations hop to the UI thread before touching
     * views.
     */
    public interface View extends BaseView {
        void onAvatarChangedSuccess(String localPath);

        void onAvatarChangedFailed();

        void onEditInfoSuccess();

        void onEditInfoFailed();

        void onLogoutSuccess();

        void onLogoutFailed();
    }

    /**
     * Called by the view; upload takes only the local file path, and onUploadFailed and
     * editUserInfo continue the avatar change after the upload step.
     */
    public interface Presenter {
        void upload(String inString);

        void onUploadFailed();

        void editUserInfo(String avatarUrl, AvatarTokenResult avatarTokenResult);

        void logout();

        void cancellation();

        void getAdCfg();

        void reportAd(String uid, String ad_id, String ad_type, String event_type);
    }
}
