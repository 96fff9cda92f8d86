/*
 * Groups the contracts for five face operations: each Presenter call has a Model counterpart that
 * takes a callback, and each kind of result has its own view interface with success and failure
 * hooks. DetectAuthPresenter holds a single BaseView and casts it to the view interface that
 * matches the call in flight, so a screen must implement the interface for each operation it
 * triggers.
 */
package com.seltevik.smartzyy.common.detectauth;

import com.seltevik.smartzyy.base.BaseView;
import com.seltevik.smartzyy.http.ZlpFaceHttpCallback;
import com.seltevik.smartzyy.http.ZlpHttpCallback;

import java.util.HashMap;

/**
 * 人脸探测鉴权注册管理:
 * 1.getToken
 * 2.获取人脸探测信息
 * 3.人证合一认证
 * 4.线下人脸录入
 * 5.人脸比对（两张人脸图片）
 *
 */
public class DetectAuthContract {

    public interface Presenter {
        // 获取bizToken
        void getBizToken();

        // 获取人脸探测图片信息
        void detectInfo(String bizToken);

        // 验证某张脸是不是属于某人而自己注册的人脸集合中 （人证合一）
        void verifyOne(HashMap<String, String> params);

        // 人脸比对 （两张人脸图片）
        void faceMatch(String img1, String img2);

        // 注册登陆人脸（线下人脸采集）
        void registerInDoorFaceId(String faceImg);
    }

    public interface Model {
        void getBizToken(ZlpHttpCallback httpCallback);

        void detectInfo(ZlpHttpCallback httpCallback, String bizToken);

        void verifyOne(ZlpHttpCallback httpCallback, HashMap<String, String> params);

        void faceMatch(ZlpHttpCallback httpCallback, String img1, String img2);

        /**
         * Unlike the other four model calls, this one takes the callback last and uses
         * ZlpFaceHttpCallback rather than ZlpHttpCallback.
         */
        void registerInDoorFaceId(String faceImg, ZlpFaceHttpCallback httpCallback);


    }

    /**
     * Receives getBizToken results; the presenter passes null to onSuccess when the response
     * carries no data.
     */
    public interface View extends BaseView {
        void onSuccess(DetectAuthResult result);

        void onFailed(String msg);
    }

    public interface DetectInfoView extends BaseView {
        void onSuccess(DetectInfoResult result);

        void onFailed(String msg);
    }

    public interface VerifyOneView extends BaseView {
        void onSuccess(VerifyOneResult result);

        void onFailed(String msg);
    }

    public interface FaceMatchView extends BaseView{
        void onSuccess(FaceMatchResult result);

        void onFailed(String msg);
    }

    public interface RegisterFaceView extends BaseView {
        void onSuccess(String msg);

        void onFailed(String msg);
    }

}
