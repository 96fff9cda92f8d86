/*
 * Model that hands both the user-info request and the avatar download straight to ApiController,
 * passing the presenter's callbacks through unchanged.
 */
package com.seltevik.smartzyy.common.userinfo;

import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.smartzyy.http.ApiController;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;

public class UserInfoModel implements UserInfoContract.Model {

    @Override
    public void getUserInfo(ZlpHttpCallback02 callback) {
        ApiController.getUserInfo(callback);
    }

    @Override
    public void downloadAvatarToLocal(String url, String path, DownloadCallback callback) {
        ApiController.download(url, path, callback);
    }
}
