package com.bridavio.p2plib.sdk;

import android.content.Context;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.callback.P2pClientObserverListener;
import com.bridavio.p2plib.constans.P2pJoinType;
import com.bridavio.p2plib.constans.P2pSignalType;
import com.bridavio.p2plib.http.response.P2pLicenceResponseBean;
import com.bridavio.p2plib.http.response.P2pLoginResponseBean;
import com.bridavio.p2plib.http.rquest.P2pLoginRequestBean;
import com.bridavio.p2plib.model.AudioVideoP2pParam;
import com.bridavio.p2plib.model.MediaStats;
import com.bridavio.p2plib.model.P2pUserBean;
import com.bridavio.p2plib.operator.P2pSdkTool;

import java.util.List;

/**
 * sdk入口类 <br/>
 *  接口类，所有接口基于此<br/>
 */
public class KTP2pEngine {

    /**
     * 设置调试模式<br/>
     * @param isDebug true=调试模式，false=正式模式
     */
    public static void setDebugMode(boolean isDebug) {
        // Every entry point here is a static pass-through to P2pSdkTool; this class keeps no state
        // of its own, so behaviour and threading follow P2pSdkTool.
        P2pSdkTool.setDebugMode(isDebug);
    }

    /**
     * 设置sdk是否存日志<br/>
     * @param debugLog true=存日志文件，false=关闭存日志文件
     */
    public static void setDebugLog(boolean debugLog) {
        P2pSdkTool.setDebugLog(debugLog);
    }

    /**
     * 初始化sdk
     * @param context 上下文
     */
    public static void initContext(Context context) {
        P2pSdkTool.initContext(context);
    }

    /**
     * 登陆
     * @param request  请求网络数据对象
     * @param callBack 回调的结果
     */
    public static void login(P2pLoginRequestBean request, P2pCallBack<P2pLoginResponseBean> callBack) {
        P2pSdkTool.login(request, callBack);
    }


    /**
     * 获取授权信息
     * @param callBack 回调的结果
     */
    public static void getUserLicence(String key, String redirect, final P2pCallBack<P2pLicenceResponseBean> callBack) {
        P2pSdkTool.getUserLicence(key, redirect, callBack);
    }

    /**
     * 设置信令服务器
     * @param host   host
     */
    public static void setSignalingHost(String host) {
        P2pSdkTool.setSignalingHost(host);
    }

    /**
     * 呼叫指定用户
     * @param context  上下文
     * @param from     呼叫方信息
     * @param to       被呼方信息
     * @param joinType  连接类型
     * @param callback     回调
     */
    @SuppressWarnings("unused")
    public static void callUser(Context context, P2pUserBean from, P2pUserBean to, P2pJoinType joinType, final P2pCallBack<Void> callback) {
        // Uses NORMAL_TYPE as the signal type, so the given joinType is passed on unchanged.
        callUser(context, from, to, joinType, P2pSignalType.NORMAL_TYPE, callback);
    }

    /**
     * 呼叫指定用户<br/>
     * 信令类型为RTOS_TYPE时，连接类型固定为calling<br/>
     * @param context  上下文
     * @param from     呼叫方信息
     * @param to       被呼方信息
     * @param joinType  连接类型
     * @param signalType      信令类型
     * @param callback     回调
     */
    @SuppressWarnings("unused")
    public static void callUser(Context context, P2pUserBean from, P2pUserBean to, P2pJoinType joinType, P2pSignalType signalType, final P2pCallBack<Void> callback) {
        // For RTOS_TYPE the caller's joinType is ignored and replaced by P2pJoinType.calling; any
        // other signal type keeps the given joinType.
        P2pSdkTool.callUser(
                context, from, to, signalType == P2pSignalType.RTOS_TYPE ? P2pJoinType.calling : joinType, signalType, callback);

    }

        /**
           * 注册监听器<br/>
           * @param p2pClientObserverListener 会话监听器
           */
     public static void addP2PListener(P2pClientObserverListener p2pClientObserverListener) {
        P2pSdkTool.addP2PListener(p2pClientObserverListener);
    }

    /**
     * 注销监听器（仍是当前监听器时）<br/>
     * @param p2pClientObserverListener 会话监听器
     */
    public static void removeP2PListener(P2pClientObserverListener p2pClientObserverListener) {
        P2pSdkTool.removeP2PListener(p2pClientObserverListener);
    }

    /**
     * 发布音视频<br/>
     * @param context 上下文
     * @param paramBase 音视频参数
     * @param callback  回调
     */
    public static void publishVideo(Context context, AudioVideoP2pParam paramBase, final P2pCallBack<Void> callback) {
        P2pSdkTool.publishVideo(context, paramBase, callback);
    }

    /**
     * 调用此接口获取链接指标参数<br/>
     * 默认刷新间隔为5000ms<br/>
     * @param callback  回调
     */
    public static void getMediaStats(final P2pCallBack<List<MediaStats>> callback) {
        // Uses the 5000 ms default, i.e. stats refreshed every 5 seconds.
        getMediaStats(callback, 5000);
    }

    /**
     * 调用此接口获取链接指标参数<br/>
     * @param callback  回调
     * @param granularityDeltaMs 刷新间隔时长
     */
    @SuppressWarnings("unused")
    public static void getMediaStats(final P2pCallBack<List<MediaStats>> callback, int granularityDeltaMs) {
        // granularityDeltaMs is forwarded unchecked; zero or negative values are not rejected
        // here.
        P2pSdkTool.getMediaStats(callback, granularityDeltaMs);
    }

    /**
     * 结束音视频，挂断<br/>
     */
    public static void leave() {
        // leave hangs up the call; release is the separate teardown of SDK resources.
        P2pSdkTool.leave();
    }

    /**
     * 本地静音<br/>
     */
    public static void muteAudio() {
        P2pSdkTool.p2pMuteAudio();
    }

    /**
     * 取消本地静音<br/>
     */
    public static void unmuteAudio() {
        P2pSdkTool.p2pUnmuteAudio();
    }

    /**
     * 远端静音<br/>
     */
    public static void muteRemoteAudio() {
        P2pSdkTool.p2pMuteRemoteAudio();
    }

    /**
     * 恢复远端视频<br/>
     */
    public static void unmuteRemoteVideo() {
        P2pSdkTool.p2pUnmuteRemoteVideo();
    }

    /**
     * 关闭远端视频<br/>
     */
    @SuppressWarnings("unused")
    public static void muteRemoteVideo() {
        P2pSdkTool.p2pMuteRemoteVideo();
    }

    /**
     * 取消远端静音<br/>
     */
    public static void unmuteRemoteAudio() {
        P2pSdkTool.p2pUnmuteRemoteAudio();
    }

    /**
     * 打开摄像头<br/>
     */
    @SuppressWarnings("unused")
    public static void openVideo() {
        P2pSdkTool.p2pOpenVideo();
    }

    /**
     * 切换前后摄像头<br/>
     */
    public static void switchCamera() {
        P2pSdkTool.switchCamera();
    }

    /**
     * 关闭摄像头<br/>
     */
    @SuppressWarnings("unused")
    public static void closeVideo() {
        P2pSdkTool.p2pCloseVideo();
    }

    /**
     * 发送消息<br/>
     * @param message 发送内容
     * @param callback 回调
     */
    public static void sendMessage(String message, final P2pCallBack<Void> callback) {
        P2pSdkTool.sendMessage(message, callback);
    }

    /**
     * 获取当前时刻一帧数据<br/>
     * @param filePath  文件路径
     * @param callback 截图结果回调
     */
    @SuppressWarnings("unused")
    public static void captureOneFrame(String filePath, int mediaRecordWidthSize, final ActionCallback<Void> callback) {
        // mediaRecordWidthSize is forwarded as is, with no bounds check here.
        P2pSdkTool.captureOneFrame(filePath, mediaRecordWidthSize, callback);
    }

    /**
     * 录像
     * @param filePath 保存路径
     * @param callback 录像结果回调
     */
    public static void startMediaRecorder(String filePath, final ActionCallback<Void> callback) {
        P2pSdkTool.startMediaRecorder(filePath, callback);
    }

    /**
     * 是否正在录像<br/>
     * @return 是否正在录像
     */
    @SuppressWarnings("unused")
    public static boolean isMediaRecording() {
        return P2pSdkTool.isMediaRecording();
    }

    /**
     * 停止录像<br/>
     */
    public static void stopMediaRecorder() {
        P2pSdkTool.stopMediaRecorder();
    }

    /**
     * 释放资源<br/>
     */
    public static void release() {
        P2pSdkTool.release();
    }

    /**
     * 开启aec回声消除dump模式<br/>
     * @param saveFolder 保存文件夹
     * @param maxSize 最大保存限制
     * @return 是否开启成功
     */
    @SuppressWarnings("all")
    public static boolean startAECDump(String saveFolder, int maxSize) {
        // The return value reports whether dumping started; stopAECDump is the matching call.
        return P2pSdkTool.startAECDump(saveFolder, maxSize);
    }

    /**
     * 结束aec回声消除dump模式<br/>
     */
    @SuppressWarnings("all")
    public static void stopAECDump() {
        P2pSdkTool.stopAECDump();
    }


    /**
     * 设置视频丢帧阈值<br/>
     * @param frameCount 队列中阈值帧数量
     */
    @SuppressWarnings("unused")
    public static void setVideoFrameLossThreshold(int frameCount) {
        P2pSdkTool.setVideoFrameLossThreshold(frameCount);
    }

    /**
     * 初始化音量变化监听器<br/>
     * @param context 上下文
     */
    @SuppressWarnings("unused")
    public static void initAudioMonitor(Context context) {
        // Pair with deinitAudioMonitor when the monitor is no longer needed.
        P2pSdkTool.initAudioMonitor(context);
    }

    /**
     * 反初始化音量变化监听器<br/>
     */
    @SuppressWarnings("unused")
    public static void deinitAudioMonitor() {
        P2pSdkTool.deinitAudioMonitor();
    }

}
