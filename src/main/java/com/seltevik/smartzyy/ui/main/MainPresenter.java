/*
 * Drives the main screen. It fetches the key list, replaces the local key cache and hands the list
 * to the view. It fetches config and merges each section into the saved config only when the
 * server's version is higher. It downloads app updates and installs one only when the APK is
 * signed like this app. The model and key cache are created once in the constructor and shared by
 * all requests.
 */
package com.seltevik.smartzyy.ui.main;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import cn.finalteam.toolsfinal.StringUtils;

import com.google.gson.Gson;
import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.baselibrary.http.HttpUtils;
import com.seltevik.smartzyy.ZlpApplication;
import com.seltevik.smartzyy.base.BasePresenter;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;
import com.seltevik.smartzyy.util.ConfigUtil;
import com.seltevik.smartzyy.util.SyncPhoneUtil;
import com.seltevik.smartzyy.util.SystemProgramUtils;
import com.seltevik.smartzyy.util.ZlpLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class MainPresenter extends BasePresenter<MainContract.View> implements MainContract.Presenter {

    private static final String TAG = "MainPresenter";

    private MainModel mMainModel;

    private KeyOrderManager mKeyOrderManager;

    public MainPresenter() {
        mMainModel = new MainModel();
        mKeyOrderManager = new KeyOrderManager();
    }

    @Override
    public void requestKeys() {

        mMainModel.requestKeys(new ZlpHttpCallback<KeyResult>(false) {

            @Override
            public void onSuccess(String message, KeyResult result) {

                Log.d(TAG, "requestKeys onSuccess size="+(result == null || result.getData() == null ? 0 : result.getData().size()));
                // A null result returns without touching the cache or the view.
                if(result==null) {
                    return;
                }
                ZlpLog.d(TAG, "requestKeys onSuccess ="+String.valueOf(result.getData()));

                // 清除钥匙缓存
                mKeyOrderManager.removeAllKey();

                // The cache was just cleared, so insertKey finds no existing row and each key is
                // stored with the open count it arrived with.
                mKeyOrderManager.insertKeys(result.getData());

                List<KeyBean> keyBeans = result.getData();
                if (keyBeans == null) {
                    keyBeans = new ArrayList<>();
                }
                // An empty or null list becomes a single KeyBean("", ""), so the view gets one
                // placeholder entry; a server reply of [] yields one entry with empty zone and
                // gate names.
                if (keyBeans.size() == 0) {
                    keyBeans.add(new KeyBean("",""));
                }

                if (keyBeans != null) {
                    getView().onKeyRequest(keyBeans);
                }
            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "requestKeys onError="+e.getMessage());
            }

            // Also clears the cache and sends the same single placeholder; the list is always
            // empty here, so the placeholder is always added.
            @Override
            protected void onSuccessWithoutData() {
                super.onSuccessWithoutData();
                // 这里写成功时后台返回中无data 或 data 为空的逻辑
                List<KeyBean> data = new ArrayList<>();
                mKeyOrderManager.removeAllKey();

                if (data.size() == 0) {
                    data.add(new KeyBean("",""));
                }

                getView().onKeyRequest(data);
            }
        });
    }

    @Override
    public void getConfigInfo(Context context) {
        Log.d(TAG, "getConfigInfo");
        mMainModel.getConfigInfo(new ZlpHttpCallback02<ConfigInfoResult>(false) {
            @Override
            protected void onSuccess(String message, String data) {
                try {
                    // Parses the body twice: once to check that the "data" field is non-empty,
                    // then with Gson for the full object. If "data" is missing, getString throws,
                    // and the catch below logs it with no config change.
                    JSONObject object = new JSONObject(data);
                    String dataInfo = object.getString("data");
                    Log.d(TAG, "getConfigInfo="+data);
                    if (!StringUtils.isEmpty(dataInfo)) {
                        Gson gson = new Gson();
                        // The target type comes from HttpUtils.analysisClazzInfo for this
                        // callback.
                        ConfigInfoResult infoResult = gson.fromJson(data, HttpUtils.analysisClazzInfo(this));
                        onConfigChanged(infoResult.getData(),context);
                    }

                } catch (Exception e) {
                    Log.d(TAG, "getConfigInfo e="+e.getMessage());
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Exception e) {
                Log.d(TAG, "getConfigInfo onError ="+e.getMessage());
            }
        });
    }


    @Override
    public void updateApp(String appUrl) {

        // A null or empty URL is reported as failed at once, and onAppUpdating is not called.
        if (TextUtils.isEmpty(appUrl)) {
            getView().onAppUpdateFailed();
            return;
        }

        // 正在更新
        getView().onAppUpdating();

        mMainModel.updateApp(appUrl, new DownloadCallback() {
            @Override
            public void onDownloadSuccess(File file) {
                Log.d(TAG, "updateApp onDownloadSuccess");
                // The downloaded APK is checked before install; on a mismatch the file is deleted
                // and failure is reported.
                if (!isSignedLikeThisApp(ZlpApplication.getInstance(), file)) {
                    Log.d(TAG, "updateApp signature mismatch");
                    if (file != null) {
                        file.delete();
                    }
                    getView().onAppUpdateFailed();
                    return;
                }
                // 更新成功, 安装
                getView().onAppUpdateSuccess();
                // The view hears of success before installation is started.
                SystemProgramUtils.InstallApk(ZlpApplication.getInstance(), file);
            }

            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onError(Exception e) {
                super.onError(e);
                Log.d(TAG, "updateApp Error="+e.getMessage());
                // 更新失败
                getView().onAppUpdateFailed();
            }
        });
    }

    /** Whether version a is newer than b, each dotted part compared as a number (1.10.0 > 1.9.0). */
    private static boolean isNewer(String a, String b) {
        // Compares dotted parts left to right as numbers. A missing or non-numeric part counts as
        // 0, so "1.2" equals "1.2.0" and "2-beta" reads as 0. For "1.10.0" against "1.9.3", the
        // second part gives 10 > 9, so the result is true. Equal versions return false.
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return p > q;
            }
        }
        return false;
    }

    /**
     * Returns true only when the file exists, it parses as a package, its package name equals this
     * app's, and its signature array equals the installed one element by element; any exception
     * yields false.
     */
    private static boolean isSignedLikeThisApp(Context context, File apk) {
        try {
            if (apk == null || !apk.exists()) {
                return false;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed == null || installed.signatures == null) {
                return false;
            }
            return context.getPackageName().equals(archive.packageName)
                    && Arrays.equals(archive.signatures, installed.signatures);
        } catch (Exception e) {
            Log.d(TAG, "isSignedLikeThisApp e=" + e.getMessage());
            return false;
        }
    }

    /**
     * Merges server config into the saved config section by section. Each section is taken only
     * when the server version is higher than the saved one. The whole config is then saved once,
     * and ring data is passed to the view afterwards.
     */
    private void onConfigChanged(final ConfigInfoResult.ConfigInfo configData,final Context context) {

        ConfigInfoResult.ConfigInfo config = ConfigUtil.getConfigInfo();

        // With nothing saved, a new config starts with zero for these versions, so any positive
        // server version counts as newer.
        if (config==null) {
            config = new ConfigInfoResult.ConfigInfo();
            config.setAd_ver(0);
            config.setApp_ver(ConfigUtil.getAppVersion());
            config.setPn_ver(0);
            config.setMy_menu_ver(0);
            config.setCfg_ver(0);
        }
        // an offer must beat the running version, also once the app has been updated
        config.setApp_ver(ConfigUtil.getAppVersion());

        Log.d(TAG, "menu_ver=="+configData.getMy_menu_ver()+"||"+config.getMy_menu_ver());

        // With a saved menu version of 3, a server version of 4 replaces the menu and stores 4,
        // while a server version of 3 keeps the saved menu.
        if (configData.getMy_menu_ver() > config.getMy_menu_ver()) {

            config.setMy_menu(configData.getMy_menu());
            config.setMy_menu_ver(configData.getMy_menu_ver());

        }

        if (configData != null) {
            // The version is raised even when the notice text is null, and in that case the saved
            // text stays.
            if (configData.getPn_ver()>config.getPn_ver()) {

                config.setPn_ver(configData.getPn_ver()); //  设置协议版本
                if (configData.getPrivacy_notice()!= null) {
                    config.setPrivacy_notice(configData.getPrivacy_notice()); // 保存协议内容
                }
            }

            if (configData.getCfg_ver()>config.getCfg_ver()) {

                // The view hears of the new config before it is stored, and the service phone and
                // the URLs are saved separately through ConfigUtil.
                getView().onNewConfig(configData.getConfig_info());

                config.setConfig_info(configData.getConfig_info());
                config.setCfg_ver(configData.getCfg_ver());
                ConfigUtil.saveServiceHotLine(configData.getConfig_info().getService_phone());

                ConfigUtil.saveApplyKeyUrl(configData.getConfig_info().getApplykey().getUrl());

                ConfigUtil.saveNoticeUrl(configData.getConfig_info().getNotice().getUrl());

                // discover

                ConfigUtil.saveDiscoverUrl(configData.getConfig_info().getBtn_discover().getUrl());

                // 实名认证
                ConfigUtil.saveIdCertificationUrlV2(configData.getConfig_info().getCertificationV2().getUrl());
                ConfigUtil.saveHoldpicUrl(configData.getConfig_info().getHoldpic().getUrl());

            }

            if (configData.getContact_ver()>config.getContact_ver()) {

                config.setUcpaas_contact(configData.getUcpaas_contact());
                config.setContact_ver(configData.getContact_ver());

                // Contact syncing runs on the main thread: it is posted there when this runs on
                // another thread, and runs directly otherwise.
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            SyncPhoneUtil phoneUtil = new SyncPhoneUtil();
                            phoneUtil.checkSyncPhoneVersion(context, configData.getUcpaas_contact());
                        }
                    });
                } else {
                    new SyncPhoneUtil().checkSyncPhoneVersion(context, configData.getUcpaas_contact());
                }

            }

            if (configData.getAd_ver()>config.getAd_ver()) {
                getView().onNewAds(configData.getAd());
                config.setAd(configData.getAd());
                config.setAd_ver(configData.getAd_ver());
            }

            // New ads carry no version; a non-empty list replaces the saved one, while a null or
            // empty list keeps it.
            List<ConfigInfoResult.ConfigInfo.NewAdBean> new_ad = configData.getNew_ad();
            if (new_ad!=null && new_ad.size() != 0) {
                config.setNew_ad(new_ad);
            }


            // Compares against the running version set above; an exception from the view is caught
            // so the config is still saved below.
            if (isNewer(configData.getApp_ver(), config.getApp_ver())) {
                try {
                    getView().onNewVersion(configData.getApp_pkg());
                } catch (Exception e) {
                    Log.d(TAG,"onNewVersion e="+e.getMessage());
                    e.printStackTrace();
                }
            }

            // Saves once, after every section has been merged; the stored app_ver is the running
            // version.
            ConfigUtil.saveConfigInfo(config);

            // Ring data is not versioned, so it goes to the view on every response that includes
            // it.
            ConfigInfoResult.ConfigInfo.RingCallDataBean ring_call_data = configData.getRing_call_data();
            if (ring_call_data!=null) {
                getView().onVideoRing(ring_call_data);
            }
        }


    }
}
