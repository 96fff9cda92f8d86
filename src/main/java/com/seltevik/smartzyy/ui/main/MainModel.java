/*
 * Carries out the main screen's network work for MainPresenter. Key requests go straight to
 * ApiController. App updates first prepare a fixed download path and then start a download. Config
 * requests send the versions of the locally saved config, so the presenter can compare each
 * section against what is cached.
 */
package com.seltevik.smartzyy.ui.main;

import android.os.Environment;
import android.util.Log;

import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.baselibrary.utils.FileUtil;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.http.ApiController;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.util.ConfigUtil;

import java.io.File;

/**
 * 请求钥匙
 */
public class MainModel implements MainContract.Model {

    private static final String TAG = "MainModel";

    @Override
    public void requestKeys(ZlpHttpCallback zlpHttpCallback) {

        // Delegates unchanged; the caller's callback gets the result.
        ApiController.requestKeys(zlpHttpCallback);
    }


    @Override
    public void updateApp(String url, DownloadCallback downloadCallback) {
        Log.d(TAG, "SHJupdateAppe url="+url);
        // Building the path, creating the folder and deleting the old file all sit in this try, so
        // a failure reaches downloadCallback.onError instead of being thrown to the presenter.
        try {
            // The APK always goes to one fixed path, <app files on external storage>/<package
            // name>/heyzhima.apk, so each download overwrites the previous one.
            String Path = ZlpApplication.getInstance().getExternalFilesDir(null) + File.separator
                    + ZlpApplication.getInstance().getPackageName() + File.separator + "heyzhima"
                    +".apk";
            File apk = new File(Path);

            File parent = apk.getParentFile();

            // Creates the parent directory before any write to the path.
            FileUtil.createFolder(parent.getAbsolutePath());
            // Removes any earlier APK at this path before the new download writes there.
            FileUtil.delete(apk);

            // Writes the file to Path; the outcome comes back through downloadCallback.
            ApiController.download(url, Path, downloadCallback);
        } catch (Exception e) {
            Log.d(TAG, "SHJupdateAppe="+e.getMessage());
            e.printStackTrace();
            downloadCallback.onError(e);
        }

    }

    @Override
    public void getConfigInfo(ZlpHttpCallback02 zlpHttpCallback) {
        Log.d(TAG, "getConfigInfo version="+ ConfigUtil.getAppVersion());
        ConfigInfoResult.ConfigInfo config = ConfigUtil.getConfigInfo();

        // With no saved config, every section version is sent as 0; otherwise the saved versions
        // are sent. The app version is always the running one.
        if (config == null) {
            ApiController.getConfigInfo(0,ConfigUtil.getAppVersion(),0,0,0,0,zlpHttpCallback);
        } else {
            ApiController.getConfigInfo(config.getPn_ver(),ConfigUtil.getAppVersion(),
                    config.getMy_menu_ver(),config.getAd_ver(),config.getCfg_ver(),
                    config.getContact_ver(),zlpHttpCallback);
        }

    }

}
