/*
 * Sends a local file to a server method through ApiController and turns the HTTP outcome into an
 * UploadCallback call. The upload and uploadTo paths differ only in what reaches the callback on
 * success: upload passes the key from the result's data, and uploadTo passes the data object
 * itself. The ID-card and avatar helpers look the target URL up in ConfigUtil's config and then
 * use uploadTo, while uploadMatchImg takes the URL from its caller. Failures reported to the
 * callback use status 400 with the exception's localized message.
 */
package com.seltevik.smartzyy.common.upload;

import android.util.Log;

import com.seltevik.framelibrary.util.StringUtil;
import com.seltevik.smartzyy.http.ApiController;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.util.ConfigUtil;

public class UploadManager {

    private static final String TAG = "UploadManager";

    /**
     * Checks the path before any request, so a path rejected by StringUtil.isStringValid throws to
     * the caller instead of reaching cb. A null cb turns both results into no-ops.
     */
    public void upload(String method, String filePath, final UploadCallback cb) {
        Log.d(TAG, "upload file");
        if(!StringUtil.isStringValid(filePath)) {
            throw new IllegalArgumentException("file path can't be null");
        }
        ApiController.upload(method, filePath, new ZlpHttpCallback<UploadResult>() {
            @Override
            public void onSuccess(String msg, UploadResult result) {
                if(cb != null) {
                    // Only the key of the returned data is passed on; uploadTo passes the whole
                    // data object.
                    cb.onUploadSuccess(result.getData().getKey());
                }
            }
            @Override
            public void onError(Exception e) {
                if(cb != null) {
                    // Every request error is reported as status 400, whatever the underlying
                    // cause.
                    cb.onUploadError(400, e.getLocalizedMessage());
                }
            }
        });
    }

    public void uploadTo(String method, String filePath, final UploadCallback cb) {
        Log.d(TAG, "upload file");
        if(!StringUtil.isStringValid(filePath)) {
            throw new IllegalArgumentException("file path can't be null");
        }
        ApiController.uploadTo(method, filePath, new ZlpHttpCallback<UploadResult>() {
            @Override
            public void onSuccess(String msg, UploadResult result) {
                if(cb != null) {
                    cb.onUploadSuccess(result.getData());
                }
            }
            @Override
            public void onError(Exception e) {
                if(cb != null) {
                    cb.onUploadError(400, e.getLocalizedMessage());
                }
            }
        });
    }

    /**
     * Fire-and-forget variant: with a null callback the success and error branches do nothing.
     */
    public void upload(String method, String filePath) {
        upload(method, filePath, null);
    }

    /**
     * 上传身份证法
     *
     * @param filePath
     * @param callback
     */
    public void uploadIdCard(String filePath, final UploadCallback<UploadResult.DataBean> callback) {
        // The config lookup and uploadTo's path check share this try, so a missing config entry
        // and an invalid path both end in onUploadError(400, ...).
        try {
            String method = ConfigUtil.getConfigInfo().getConfig_info().getUploadIdCard().getUrl();
            uploadTo(method, filePath, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onUploadError(400, e.getLocalizedMessage());
        }
    }

    /**
     * 上传头像
     *
     * @param filePath
     * @param callback
     */
    public void uploadAvatar(String filePath, final UploadCallback<UploadResult.DataBean> callback) {
        try {
            String method = ConfigUtil.getConfigInfo().getConfig_info().getUploadAvatar().getUrl();
            uploadTo(method, filePath, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onUploadError(400, e.getLocalizedMessage());
        }
    }

    /**
     * 上传图片到指定地址
     *
     * @param filePath
     * @param methodPhoto
     * @param callback
     */
    public void uploadMatchImg(String filePath, String methodPhoto, final UploadCallback<UploadResult.DataBean> callback) {
        try {
            // Exceptions thrown here, such as an invalid path, are only printed; callback receives
            // nothing for them.
            uploadTo(methodPhoto, filePath, callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * T is the success payload: the key's type for upload, and UploadResult.DataBean for uploadTo
     * and the helpers built on it.
     */
    public interface UploadCallback<T> {
        void onUploadSuccess(T message);
        void onUploadError(int status, String message);
    }

}
