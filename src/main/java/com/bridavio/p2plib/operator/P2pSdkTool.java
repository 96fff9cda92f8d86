/*
 * Static entry point to the P2P library, in which each method forwards to one object: P2pOperation
 * for most session work, MineP2pAudioVideoUtil for the local stream, PictureCapturer and
 * MediaCapturer for snapshots and recording, AecDump for echo-cancellation dumps, KTLog for
 * logging, and RetrofitUtil's API for the login and licence requests. Those two HTTP calls are
 * asynchronous and hand every outcome to the caller's callback, either as data or as a numeric
 * code. Publishing needs P2pOperation to already hold a peer id and a client, otherwise it fails
 * with 7003 or 7006.
 */
package com.bridavio.p2plib.operator;

import android.content.Context;

import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.AecDump;
import com.bridavio.p2pbase.KTLog;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.callback.P2pClientObserverListener;
import com.bridavio.p2plib.capturer.MediaCapturer;
import com.bridavio.p2plib.capturer.PictureCapturer;
import com.bridavio.p2plib.constans.P2pJoinType;
import com.bridavio.p2plib.constans.P2pSignalType;
import com.bridavio.p2plib.http.ResponseUtil;
import com.bridavio.p2plib.http.RetrofitUtil;
import com.bridavio.p2plib.http.response.BaseResponse;
import com.bridavio.p2plib.http.response.P2pLicenceResponseBean;
import com.bridavio.p2plib.http.response.P2pLoginResponseBean;
import com.bridavio.p2plib.http.rquest.P2pLoginRequestBean;
import com.bridavio.p2plib.model.AudioVideoP2pParam;
import com.bridavio.p2plib.model.MediaStats;
import com.bridavio.p2plib.model.P2pUserBean;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Description: P2P sdk工具，用户只需要调用这个类就够了
 */
public class P2pSdkTool {
    /**
     * 设置调试模式
     *
     * @param isDebugMode
     */
    public static void setDebugMode(boolean isDebugMode) {
        P2pOperation.getInstance().setDebugMode(isDebugMode);
    }

    /**
     * 开启debug日志
     *
     * @param enable
     */
    public static void setDebugLog(boolean enable) {
        // Switches the library's own KTLog output, which is separate from the debug mode held by
        // P2pOperation.
        KTLog.setEnableLog(enable);
    }

    /**
     * 初始化上下文
     *
     * @param context
     */
    public static void initContext(Context context) {

        P2pOperation.getInstance().initContext(context);

    }

    /**
     * 设置服务host，比如需要切换不同服务器时候
     *
     * @param signalingHost
     */
    public static void setSignalingHost(String signalingHost) {
        P2pOperation.getInstance().setSignalingHost(signalingHost);
    }

    /**
     * 登录
     *
     * @param p2pLoginRequestBean
     * @param p2pCallBack
     */
    public static void login(P2pLoginRequestBean p2pLoginRequestBean, P2pCallBack<P2pLoginResponseBean> p2pCallBack) {
        // The request is enqueued with Retrofit, so this returns at once and p2pCallBack is called
        // later from the response handlers.
        RetrofitUtil.getP2pApi()
                .login(p2pLoginRequestBean)
                .enqueue(new Callback<BaseResponse<P2pLoginResponseBean>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<P2pLoginResponseBean>> call, Response<BaseResponse<P2pLoginResponseBean>> response) {
                        try {
                            // ResponseUtil decides success from the HTTP response and its body. A
                            // success with no body or no data still fails with 6035, while a
                            // rejected request reports the body's code and message, or the HTTP
                            // status code when there is no body.
                            if (ResponseUtil.isSuccess(response, response.body())) {
                                if (response.body() == null || response.body().getData() == null) {
                                    p2pCallBack.onFailed(6035, "");
                                } else {
                                    p2pCallBack.onSuccess(response.body().getData());
                                }
                            } else {
                                if (response.body() == null) {
                                    p2pCallBack.onFailed(response.code(), "");
                                } else {
                                    p2pCallBack.onFailed(response.body().getCode(), response.body().getMessage());
                                }
                            }
                        } catch (Exception e) {
                            // Any exception during handling, including one thrown by the caller's
                            // own onSuccess or onFailed, becomes 6036, so the callback can be
                            // invoked twice.
                            e.printStackTrace();
                            p2pCallBack.onFailed(6036, "");
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<P2pLoginResponseBean>> call, Throwable t) {
                        // Network and conversion failures arrive here and reuse 6035 with the
                        // throwable's message.
                        p2pCallBack.onFailed(6035, t.getMessage());
                    }
                });

    }

    /**
     * 获取授权信息
     *
     * @param userId
     * @param authToken
     * @param p2pCallBack
     */
    public static void getUserLicence(String userId, String authToken, P2pCallBack<P2pLicenceResponseBean> p2pCallBack) {
        // Uses the same mapping as login, with 7007 for a missing body or data and for transport
        // failures. The API receives authToken first and userId second, the reverse of this
        // method's parameter order.
        RetrofitUtil.getP2pApi()
                .getUserLicence(authToken, userId)
                .enqueue(new Callback<BaseResponse<P2pLicenceResponseBean>>() {
                    @Override
                    public void onResponse(Call<BaseResponse<P2pLicenceResponseBean>> call, Response<BaseResponse<P2pLicenceResponseBean>> response) {
                        try {
                            if (ResponseUtil.isSuccess(response, response.body())) {
                                if (response.body() == null || response.body().getData() == null) {
                                    p2pCallBack.onFailed(7007, "");
                                } else {
                                    p2pCallBack.onSuccess(response.body().getData());
                                }
                            } else {
                                if (response.body() == null) {
                                    p2pCallBack.onFailed(response.code(), "");
                                } else {
                                    p2pCallBack.onFailed(response.body().getCode(), response.body().getMessage());
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            p2pCallBack.onFailed(6036, "");
                        }
                    }

                    @Override
                    public void onFailure(Call<BaseResponse<P2pLicenceResponseBean>> call, Throwable t) {
                        p2pCallBack.onFailed(7007, t.getMessage());
                    }
                });

    }


    /**
     * 呼叫别人
     *
     * @param context
     * @param myUser
     * @param otherUser
     * @param joinType
     * @param p2pSignalType
     * @param callBack
     */
    public static void callUser(Context context, P2pUserBean myUser, P2pUserBean otherUser, P2pJoinType joinType, P2pSignalType p2pSignalType, P2pCallBack<Void> callBack) {
        // Delegates to P2pOperation, the same object that publishVideo later asks for the peer id
        // and the client.
        P2pOperation.getInstance().callUser(context, myUser, otherUser, joinType, p2pSignalType, callBack);
    }


    /**
     * 添加p2p回调
     *
     * @param clientObserver
     */
    public static void addP2PListener(P2pClientObserverListener clientObserver) {
        P2pOperation.getInstance().addP2PClientObserver(clientObserver);
    }

    public static void removeP2PListener(P2pClientObserverListener clientObserver) {
        // Removal goes through a static P2pOperation method, while adding goes through the
        // instance.
        P2pOperation.removeP2PClientObserver(clientObserver);
    }

    /**
     * 发布视频流
     */
    public static void publishVideo(Context activityContext, AudioVideoP2pParam audioVideoP2pParam, P2pCallBack<Void> callBack) {
        // The camera and microphone are checked here, so the parameter object may come back with
        // audio or video turned off. Early failures are reported at once; the publish result
        // arrives from a TM worker.
        MineP2pAudioVideoUtil.getInstance().publishAudioVideoByParam(activityContext, audioVideoP2pParam, callBack);
    }

    /**
     * 获取指定视频流的流量统计
     *
     * @param p2pCallBack 回调
     * @param which       视频流
     */
    public static void getMediaStats(P2pCallBack<List<MediaStats>> p2pCallBack, int which) {
        // The statistics arrive through p2pCallBack as a list, and which is passed through
        // unchanged.
        P2pOperation.getInstance().getMediaStats(p2pCallBack, which);
    }


    /**
     * 离开房间
     */
    public static void leave() {
        P2pOperation.getInstance().leave();
    }


    /**
     * 本地静音，对别人生效
     */
    public static void p2pMuteAudio() {
        // Disables the local audio track of the published stream and notifies P2pMessageUtil;
        // before a publish or after teardown it does nothing.
        MineP2pAudioVideoUtil.getInstance().disableAudio();
    }

    /**
     * 取消本地静音
     */
    public static void p2pUnmuteAudio() {
        MineP2pAudioVideoUtil.getInstance().enableAudio();

    }

    /**
     * 静音远端音频
     */
    public static void p2pMuteRemoteAudio(){
        // Remote audio and video muting is handled by P2pOperation, not by the local stream
        // singleton.
        P2pOperation.getInstance().p2pMuteRemoteAudio();
    }

    /**
     * 取消静音远端音频
     */
    public static void p2pUnmuteRemoteAudio(){
        P2pOperation.getInstance().p2pUnmuteRemoteAudio();
    }

    /**
     * 让远端播放视频
     */
    public static void p2pUnmuteRemoteVideo() {
        P2pOperation.getInstance().p2pUnmuteRemoteVideo();
    }


    /**
     * 让远端停止播放
     */
    public static void p2pMuteRemoteVideo() {
        P2pOperation.getInstance().p2pMuteRemoteVideo();

    }

    /**
     * 打开视频
     */
    public static void p2pOpenVideo() {
        // Enables only the local video track; the flag that sets the video state of the next
        // publish stays as it was.
        MineP2pAudioVideoUtil.getInstance().openVideo();
    }


    /**
     * 切换摄像头
     */
    public static void switchCamera() {
        // The new camera side is remembered, so the next publish opens the same one.
        MineP2pAudioVideoUtil.getInstance().switchCamera();
    }

    /**
     * 关闭视频
     */
    public static void p2pCloseVideo() {
        MineP2pAudioVideoUtil.getInstance().closeVideo();
    }


    /**
     * 发送消息给p2p
     *
     * @param message
     */
    public static void sendMessage(String message, P2pCallBack<Void> callBack) {
        P2pOperation.getInstance().sendMessage(message, callBack);
    }


    /**
     * 截取一帧画面
     *
     * @param picPath
     * @param viewIndex
     * @param actionCallback
     */
    public static void captureOneFrame(String picPath, int viewIndex, ActionCallback<Void> actionCallback) {
        // Forwards to the PictureCapturer singleton, and the outcome arrives through
        // actionCallback.
        PictureCapturer.getInstance().startCaptureOneFrame(picPath, viewIndex, actionCallback);
    }

    /**
     * 开始录像
     *
     * @param outPutFilePath 输出路径
     */
    public static void startMediaRecorder(String outPutFilePath, ActionCallback<Void> actionCallback) {
        MediaCapturer.getInstance().startCapture(outPutFilePath, actionCallback);
    }

    /**
     * 判断是否正在录像
     *
     * @return 返回状态
     */
    public static boolean isMediaRecording() {
        return MediaCapturer.getInstance().isRecording();
    }

    /**
     * 停止录像
     */
    public static void stopMediaRecorder() {
        MediaCapturer.getInstance().stopCapture();
    }

    /**
     * 释放资源
     */
    public static void release() {
        P2pOperation.getInstance().release();
    }


    /**
     * 开始AEC录制
     *
     * @param dumpFilePath 输出路径
     */
    public static boolean startAECDump(final String dumpFilePath, int fileSizeLimitKb) {
        // Returns AecDump's answer on whether the dump started.
        return AecDump.getInstance().startAecDump(dumpFilePath, fileSizeLimitKb);
    }


    /**
     * 停止aecDump
     */
    public static void stopAECDump() {
        AecDump.getInstance().stopAecDump();
    }


    /**
     * 视频多少帧未渲染的时候，通知
     *
     * @param frameLossThreshold
     */
    public static void setVideoFrameLossThreshold(int frameLossThreshold) {
        P2pOperation.getInstance().setVideoFrameLossThreshold(frameLossThreshold);
    }


    /**
     * 音频监听初始化
     *
     * @param context
     */
    public static void initAudioMonitor(Context context) {
        // Audio monitoring needs a context and is released by deinitAudioMonitor.
        P2pOperation.getInstance().initAudioMonitor(context);
    }


    /**
     * 释放监听资源
     */
    public static void deinitAudioMonitor() {
        P2pOperation.getInstance().deinitAudioMonitor();
    }
}
