/*
 * Groups the three MVP interfaces of the main screen. The screen calls Presenter, Presenter calls
 * Model for network work, and results go back through View callbacks. MainPresenter and MainModel
 * are the implementations shown here, and the presenter reaches its view through getView().
 */
package com.seltevik.smartzyy.ui.main;

import android.content.Context;

import com.seltevik.baselibrary.http.DownloadCallback;
import com.seltevik.smartzyy.base.BaseView;
import com.seltevik.smartzyy.common.ConfigInfoResult;
import com.seltevik.smartzyy.http.ZlpHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback02;

import java.util.List;

/**
 * MVP模块
 */
public class MainContract {

    /**
     * View
     * 申明 与Activity交互的逻辑方法（用户）
     */
    interface View extends BaseView {

        /**
         * 当设备请求结束时调用
         */
        void onKeyRequest(List<KeyBean> keys);

        /**
         * 配置信息有更新
         *
         * @param configBean
         */
        void onNewConfig(ConfigInfoResult.ConfigInfo.ConfigBean configBean);

        /**
         * 最新的视频铃声信息
         *
         * @param data
         */
        void onVideoRing(ConfigInfoResult.ConfigInfo.RingCallDataBean data);

        /**
         * 广告列表有更新
         *
         * @param beans
         */
        void onNewAds(List<ConfigInfoResult.ConfigInfo.AdBean> beans);

        /**
         * 发现新版本
         *
         * @param data
         */
        void onNewVersion(ConfigInfoResult.ConfigInfo.AppPkgBean data);


        /**
         * 应用正在更新
         */
        void onAppUpdating();


        /**
         * 更新失败
         */
        void onAppUpdateFailed();

        /**
         * 更新成功
         */
        void onAppUpdateSuccess();

    }


    /**
     * P
     * 申明 与Model交互的逻辑方法（被调用）
     */
    interface Presenter {

        /**
         * Takes a Context because the presenter hands it to contact syncing when the contact
         * version rises.
         */
        void getConfigInfo(Context context);
        /**
         * 请求设备信息
         */
        void requestKeys();

        /**
         * 更新应用
         *
         * @param url
         */
        void updateApp(String url);

    }

    /**
     * M
     * 申明 与Presenter交互的逻辑方法（被Presenter调用）
     */
    interface Model {

        /**
         * 请求钥匙
         */
        void requestKeys(ZlpHttpCallback callback);


        /**
         * 更新应用
         *
         * @param url
         * @param downloadCallback
         */
        void updateApp(String url, DownloadCallback downloadCallback);


        /**
         * This callback type gives the presenter the raw response body as a string, which
         * MainPresenter then parses itself.
         */
        void getConfigInfo(ZlpHttpCallback02 zlpHttpCallback);
    }
}
