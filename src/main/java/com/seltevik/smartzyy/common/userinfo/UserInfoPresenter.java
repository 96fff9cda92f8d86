/*
 * Requests the user profile and the avatar download through UserInfoModel and forwards results to
 * the attached view. A profile response is checked for a non-empty data field, parsed with Gson,
 * saved through LoginSpUtil and then sent to the view. A finished download is reported as its
 * absolute path. Errors are only logged or printed and never reach the view.
 */
package com.seltevik.smartzyy.common.userinfo;

import android.util.Log;

import cn.finalteam.toolsfinal.StringUtils;

import com.google.gson.Gson;
import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.baselibrary.http.HttpUtils;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.ui.login.UserInfoResult;
import com.seltevik.smartzyy.util.LoginSpUtil;

import java.io.File;

import org.json.JSONObject;

public class UserInfoPresenter implements UserInfoContract.Presenter {

    private static final String TAG = "UserInfoPresenter";

    private UserInfoContract.View mView;
    private UserInfoContract.Model mModel;

    /**
     * With this constructor mView stays null, so profile data is still saved but no view is
     * notified.
     */
    public UserInfoPresenter() {
        mModel = new UserInfoModel();
    }

    public UserInfoPresenter(UserInfoContract.View view) {
        this();
        this.mView = view;
    }

    @Override
    public void getUserInfo() {
        Log.d(TAG, "getUserInfo");
        mModel.getUserInfo(new ZlpHttpCallback02<UserInfoResult>(true) {
            @Override
            protected void onSuccess(String msg, String data) {
                try {
                    // Reads the data field from the raw body first; a body without it throws
                    // JSONException, and the catch ends the call with nothing saved.
                    String  datas = new JSONObject(data).getString("data");
                    Log.d(TAG, "getUserInfo data=" + datas);
                    if(!StringUtils.isEmpty(datas)) {
                        Gson gson = new Gson();
                        // Parses the whole body, not just the data field, into the type that
                        // HttpUtils.analysisClazzInfo returns for this callback.
                        UserInfoResult userInfoResult = gson.fromJson(data, HttpUtils.analysisClazzInfo(this));
                        if(userInfoResult != null) {
                            UserInfoResult.UserInfo userInfo = userInfoResult.getData();
                            if(userInfo != null) {
                                // Saves before notifying, so the stored profile is updated even
                                // when no view is attached.
                                LoginSpUtil.saveUserInfo(userInfo);
                                if(mView != null) {
                                    mView.onUserInfo(userInfo);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "getUserInfo onError=" + e.getMessage());
            }
        });
    }

    @Override
    public void downloadAvatarToLocal(String url, String path) {
        mModel.downloadAvatarToLocal(url, path, new DownloadCallback() {

            @Override
            public void onDownloadSuccess(File file) {
                if(mView != null) {
                    mView.onDownloadAvatarSuccess(file.getAbsolutePath());
                }
            }

            // Progress is ignored; only the finished file is reported.
            @Override
            public void onProgress(int progress) {

            }
        });
    }

}
