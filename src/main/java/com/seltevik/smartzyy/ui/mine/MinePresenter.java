/*
 * Connects the mine page's view to its model. Each presenter method forwards a request to one
 * MineModel instance, then turns the asynchronous callback into a view notification or a local
 * save. The avatar upload chains two model calls: the upload, then a user-info edit. Ad config
 * responses are unpacked into ConfigUtil storage. Logout and cancellation tell the view of success
 * only on the no-data success path.
 */
package com.seltevik.smartzyy.ui.mine;

import android.util.Log;

import com.seltevik.smartzyy.base.BasePresenter;
import com.seltevik.smartzyy.common.upload.UploadManager;
import com.seltevik.smartzyy.common.upload.UploadResult;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.http.ZlpHttpCallbackAdConfig;
import com.seltevik.smartzyy.http.ZlpHttpCallbackAdReport;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.LoginSpUtil;
import com.seltevik.smartzyy.util.ZlpLog;

import org.json.JSONObject;

public class MinePresenter extends BasePresenter<MineContract.View> implements MineContract.Presenter{

    private static final String TAG = "MinePresenter";
    /**
     * One model instance is created with the presenter and shared by every request method below.
     */
    private MineContract.Model mModel = new MineModel();


    @Override
    public void upload(final String localPath) {
        // The "avatar" argument is passed to the model unchanged. On success, the upload's
        // returned key, not the local path, is written into the user profile.
        mModel.upload("avatar", localPath, new UploadManager.UploadCallback<UploadResult.DataBean>() {
            @Override
            public void onUploadSuccess(UploadResult.DataBean dataBean) {
                Log.d(TAG, "onUploadSuccess:"+dataBean);
                // The second argument is null and no callback is given, so the view hears of
                // success as soon as this call returns, without waiting for any result of the
                // edit.
                mModel.editUserInfo(dataBean.getKey(), null);
                // The view receives the local file path, so it can show the new avatar from disk.
                getView().onAvatarChangedSuccess(localPath);
            }

            @Override
            public void onUploadError(int i, String errMsg) {
                Log.d(TAG, "onUploadError,errMsg:"+errMsg);
                // The error code i is dropped; only the message is logged.
                getView().onAvatarChangedFailed();
            }
        });
    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void editUserInfo(String avatarPath, AvatarTokenResult avatarTokenResult) {

    }

    @Override
    public void getAdCfg() {
        mModel.getAdCfg(new ZlpHttpCallbackAdConfig() {
            @Override
            protected void onSuccess(String code, String body) {
                ZlpLog.d(TAG,"getAdCfg onSuccess=" + code +" : " + body);

                // All six fields are read before any of them is saved. If any key is missing,
                // getString throws JSONException and nothing is stored, so the earlier values
                // stay.
                try {
                    JSONObject mJsonObject = new JSONObject(body);
                    // The data field is read as a string and then parsed a second time into its
                    // own object.
                    String data = mJsonObject.getString("data");

                    JSONObject mJsonObject2 = new JSONObject(data);
                    String platform = mJsonObject2.getString("platform");
                    String adnet = mJsonObject2.getString("adnet");

                    String banner_platform = mJsonObject2.getString("banner_platform");
                    String banner_adnet = mJsonObject2.getString("banner_adnet");

                    String tan_platform = mJsonObject2.getString("tan_platform");
                    String tan_adnet = mJsonObject2.getString("tan_adnet");

                    // Each ConfigUtil saver skips empty strings, so a blank field in the response
                    // leaves the earlier stored value in place.
                    ConfigUtil.saveAdConfigAdNet(adnet);
                    ConfigUtil.saveAdConfigPlatform(platform);

                    ConfigUtil.saveBannerAdConfigAdNet(banner_adnet);
                    ConfigUtil.saveBannerAdConfigPlatform(banner_platform);

                    ConfigUtil.saveTanAdConfigAdNet(tan_adnet);
                    ConfigUtil.saveTanAdConfigPlatform(tan_platform);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onSuccessWithoutData(String code, String body) {
                super.onSuccessWithoutData(code, body);
                ZlpLog.d(TAG,"getAdCfg onSuccessWithoutData=" + code +" : " + body);
            }

            @Override
            public void onError(Exception e) {
                ZlpLog.d(TAG,"getAdCfg=" + e.getMessage());
            }
        });
    }

    @Override
    public void reportAd(String type, final String source_type, String ad_type, String position_type) {
        ZlpLog.d(TAG,"type ==" + type);
        ZlpLog.d(TAG,"source_type ==" + source_type);
        ZlpLog.d(TAG,"ad_type ==" + ad_type);
        ZlpLog.d(TAG,"position_type ==" + position_type);
        // Results are only logged; the view is never told whether the report went through.
        mModel.reportAd(type, source_type, ad_type, position_type, new ZlpHttpCallbackAdReport() {
            @Override
            protected void onSuccess(String code, String body) {
                ZlpLog.d(TAG,"reportAd onSuccess=" + code +" : " + body);
            }

            @Override
            protected void onSuccessWithoutData(String code, String body) {
                super.onSuccessWithoutData(code, body);
                ZlpLog.d(TAG,"reportAd onSuccessWithoutData=" + code +" : " + body);
            }

            @Override
            public void onError(Exception e) {
                ZlpLog.d(TAG,"reportAd=" + e.getMessage());
            }
        });
    }

    @Override
    public void logout() {
        // Only onSuccessWithoutData tells the view of success; a response delivered through
        // onSuccess is ignored. No local user data is cleared here.
        mModel.logout(new ZlpHttpCallback02() {
            @Override
            protected void onSuccessWithoutData(String code, String body) {
                super.onSuccessWithoutData(code, body);
                getView().onLogoutSuccess();
            }

            @Override
            protected void onSuccess(String code, String body) {

            }

            @Override
            public void onError(Exception e) {
                getView().onLogoutFailed();
            }
        });
    }

    @Override
    public void cancellation() {
        mModel.cancellation(new ZlpHttpCallback02() {
            @Override
            protected void onSuccessWithoutData(String code, String body) {
                super.onSuccessWithoutData(code, body);
                // Local user info is cleared before the view is notified, which logout does not
                // do.
                LoginSpUtil.cleanUserInfo();
                getView().onLogoutSuccess();
            }

            @Override
            protected void onSuccess(String code, String body) {

            }

            @Override
            public void onError(Exception e) {
                getView().onLogoutFailed();
            }
        });
    }
}
