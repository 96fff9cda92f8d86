/*
 * Groups the view, model and presenter interfaces for loading the user's profile and saving the
 * avatar to a local file. The presenter calls the model with its own callbacks and hands results
 * to the view: user data goes to onUserInfo, and the saved file's absolute path goes to
 * onDownloadAvatarSuccess.
 */
package com.seltevik.smartzyy.common.userinfo;

import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.ui.login.UserInfoResult;

public class UserInfoContract {

    public interface View {
        void onUserInfo(UserInfoResult.UserInfo data);
        void onDownloadAvatarSuccess(String absolutePath);
    }

    public interface Model {
        void getUserInfo(ZlpHttpCallback02 callback);
        void downloadAvatarToLocal(String url, String path, DownloadCallback callback);
    }

    public interface Presenter {
        void getUserInfo();
        void downloadAvatarToLocal(String url, String path);
    }


}
