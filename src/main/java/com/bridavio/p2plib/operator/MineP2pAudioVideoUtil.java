/*
 * Builds the local camera-and-microphone stream and publishes it to the peer that P2pOperation
 * currently holds, then lets callers mute, unmute, show, hide or switch that stream. One lazily
 * created instance owns the capturer, stream and publication fields. publishAudioVideoByParam
 * checks the inputs and the devices and copies the settings into fields, and publishVideo builds
 * the capturer and stream from those fields and publishes on a TM worker. stopCapturer tears
 * everything down at once on the calling thread, while unPublishVideo detaches the objects and
 * tears them down on a worker.
 */
package com.bridavio.p2plib.operator;

import android.content.Context;
import android.text.TextUtils;

import com.bridavio.p2p.Publication;
import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2pbase.MediaConstraints;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.capturer.KtyLocalStream;
import com.bridavio.p2plib.capturer.KtyVideoCapturer;
import com.bridavio.p2plib.constans.VideoContants;
import com.bridavio.p2plib.model.AudioVideoP2pParam;
import com.bridavio.p2plib.util.CameraUtil;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.util.MicUtil;

import org.qiyi.basecore.taskmanager.TM;

/**
 * Description: p2p音视频工具类
 */
public class MineP2pAudioVideoUtil {
    /**
     * Volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance.
     */
    private static volatile MineP2pAudioVideoUtil audioVideoUtil;

    public static MineP2pAudioVideoUtil getInstance() {
        if (audioVideoUtil == null) {
            synchronized (MineP2pAudioVideoUtil.class) {
                if (audioVideoUtil == null) {
                    audioVideoUtil = new MineP2pAudioVideoUtil();
                }
            }
        }
        return audioVideoUtil;
    }

    private KtyVideoCapturer localCapturer;
    private KtyLocalStream localStream;
    /**
     * Requested video and audio state from the last publishAudioVideoByParam, already forced to
     * false when the device lacks a usable camera or microphone. openVideo, closeVideo,
     * enableAudio and disableAudio leave these flags unchanged.
     */
    public boolean isOpenVideo;
    public boolean isOpenAudio;
    /**
     * Flipped by switchCamera, so a later publish recreates the capturer facing the side now in
     * use.
     */
    private boolean isCameraFront;
    private VideoContants.VideoProfileType videoProfileType;
    private boolean isLandscape;
    private int currentFps;
    /**
     * Set only when a publish succeeds and a callback was given, and cleared by stopCapturer and
     * unPublishVideo.
     */
    private Publication publication;

    private MineP2pAudioVideoUtil() {
    }


    /**
     * 根据参数推流
     *
     * @param audioVideoP2pParam
     */
    public void publishAudioVideoByParam(Context activityContext, AudioVideoP2pParam audioVideoP2pParam, P2pCallBack<Void> callBack) {
        // A null parameter and a missing peer id are reported as 6017 and 7003 before any device
        // or stream work is done.
        if (audioVideoP2pParam == null) {
            callBack.onFailed(6017, "");
            return;
        }

        if (TextUtils.isEmpty(P2pOperation.getInstance().getOtherP2pId())) {
            callBack.onFailed(7003, "");
            return;
        }

        // The device checks overwrite the caller's parameter object, so it ends up showing what is
        // actually published: no usable microphone turns audio off, and an absent or unusable
        // camera turns video off, without failing the call.
        if (!MicUtil.validateMicAvailability()) {
            audioVideoP2pParam.setOpenAudio(false);
        }

        boolean hasCameraDevice = CameraUtil.hasCamera(activityContext) && CameraUtil.isCameraCanUse();
        if (!hasCameraDevice) {
            audioVideoP2pParam.setOpenVideo(false);
        }
        isOpenVideo = audioVideoP2pParam.isOpenVideo();
        isOpenAudio = audioVideoP2pParam.isOpenAudio();


        isCameraFront = audioVideoP2pParam.isCameraFront();
        videoProfileType = audioVideoP2pParam.getVideoProfileType();
        isLandscape = audioVideoP2pParam.isLandscape();
        currentFps = audioVideoP2pParam.getFrameRate();

        publishVideo(callBack);
    }

    /**
     * 取消静音
     */
    void enableAudio() {
        // Without a stream (nothing published yet, or already torn down) the call does nothing,
        // and P2pMessageUtil is not told either.
        if (localStream != null) {
            localStream.enableAudio();
            P2pMessageUtil.p2pUnmuteAudio();
        }
    }


    /**
     * 静音
     */
    void disableAudio() {
        if (localStream != null) {
            localStream.disableAudio();
            P2pMessageUtil.p2pMuteAudio();
        }
    }

    /**
     * 切换摄像头
     */
    void switchCamera() {
        if (localCapturer != null) {
            isCameraFront = !isCameraFront;
            localCapturer.switchCamera();
        }
    }

    /**
     * Stops capture but keeps the capturer, stream and publication, unlike stopCapturer, which
     * disposes of all three.
     */
    public void stopCamera() {
        if (localCapturer != null) {
            localCapturer.stopCapture();
        }
    }

    /**
     * 打开视频
     */
    public void openVideo() {
        if (localStream != null) {
            localStream.enableVideo();
            P2pMessageUtil.p2pOpenVideo();
        }
    }

    /**
     * 关闭视频
     */
    public void closeVideo() {
        if (localStream != null) {
            localStream.disableVideo();
            P2pMessageUtil.p2pCloseVideo();
        }
    }


    /**
     * 发布视频流
     */
    private void publishVideo(P2pCallBack<Void> p2pPublishVideoCallback) {
        LogUtils.debugInfo("publish p2pVideo");
        // Without a client, 7006 is reported and any existing capture objects are left untouched,
        // because the method returns before stopCapturer runs.
        if (P2pOperation.getInstance().getP2PClient() == null) {
            p2pPublishVideoCallback.onFailed(7006, "");
            LogUtils.debugInfo("client 为空，没法publish");
            return;
        }
        // an earlier publish's publication, capturer and stream are let go before new ones are made
        stopCapturer();
        // A null profile becomes Standard and a frame rate under 5 becomes 15, so a request for 0
        // fps yields 15 while 5 is kept.
        if (videoProfileType == null) {
            videoProfileType = VideoContants.VideoProfileType.Standard;
        }

        if (currentFps < 5) {
            currentFps = 15;
        }
        // In portrait the profile's sides are swapped: the first size argument is the profile
        // height and the second its width. Landscape passes width, then height.
        localCapturer = KtyVideoCapturer.create(
                !isLandscape ? videoProfileType.height : videoProfileType.width,
                !isLandscape ? videoProfileType.width : videoProfileType.height,
                currentFps, true,
                isCameraFront);
        if (localCapturer != null) {
            localCapturer.setInitialState(isOpenVideo);
        }

        // The stream pairs the capturer, which may be null, with default audio constraints. Each
        // track is then switched to match the flags decided above.
        localStream = new KtyLocalStream(localCapturer, new MediaConstraints.AudioTrackConstraints());

        if (!isOpenAudio) {
            localStream.disableAudio();
        } else {
            localStream.enableAudio();
        }

        if (!isOpenVideo) {
            localStream.disableVideo();
        } else {
            localStream.enableVideo();
        }


        LogUtils.debugInfo("publish 给" + P2pOperation.getInstance().getOtherP2pId() + "流");
        // The TM worker reads the client, the peer id and the localStream field only when it runs,
        // and stamps the first-frame start time just before calling publish.
        TM.postAsync(new Runnable() {
            @Override
            public void run() {
                P2pOperation.getInstance().setFirstFrameStartTime(System.currentTimeMillis());
                P2pOperation.getInstance().getP2PClient().publish(P2pOperation.getInstance().getOtherP2pId(), localStream, new ActionCallback<Publication>() {
                    @Override
                    public void onSuccess(Publication publication) {
                        LogUtils.debugInfo("publishVideo 成功");
                        if (p2pPublishVideoCallback != null) {
                            // On failure, 7001 is reported with the library's error message.
                            MineP2pAudioVideoUtil.this.publication = publication;
                            p2pPublishVideoCallback.onSuccess(null);
                        }
                    }

                    @Override
                    public void onFailure(KtyError e) {
                        LogUtils.debugInfo("publishVideo 失败");
                        if (p2pPublishVideoCallback != null) {
                            p2pPublishVideoCallback.onFailed(7001, e.errorMessage);
                        }
                    }
                });
            }
        });

    }


    /**
     * 取消发布
     */
    public void unPublishVideo() {
       // Teardown happens later on a TM worker, of the publication, capturer and stream taken
       // now, so a publish that follows at once keeps its own. An exception from stopping the
       // publication is caught so the capturer and stream are still disposed. The order is
       // publication, then capturer, then stream.
       final Publication publication = this.publication;
       final KtyVideoCapturer localCapturer = this.localCapturer;
       final KtyLocalStream localStream = this.localStream;
       // Clearing the fields before posting makes enableAudio, openVideo and the other controls do
       // nothing from now on, and getLocalStream returns null.
       this.publication = null;
       this.localCapturer = null;
       this.localStream = null;
       TM.postAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if(publication!=null){
                        publication.stop();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                LogUtils.debugInfo("自己 localCapturer dispose");
                if (localCapturer != null) {
                    localCapturer.dispose();
                }
                if (localStream != null) {
                    localStream.dispose();
                }
            }
        });
    }

    /**
     * 取消预览
     */
    public void stopCapturer(){
        LogUtils.debugInfo("自己 localCapturer dispose");
        // Releases on the calling thread in the order publication, capturer, stream, clearing each
        // field so that a second call finds nothing to release. Unlike unPublishVideo, it does not
        // catch an exception thrown by stop.
        if(publication!=null){
            publication.stop();
            publication = null;
        }
        if (localCapturer != null) {
            localCapturer.dispose();
            localCapturer = null;
        }
        if (localStream != null) {
            localStream.dispose();
            localStream = null;
        }
    }

    /**
     * Returns null before the first publish and after stopCapturer or unPublishVideo.
     */
    public KtyLocalStream getLocalStream() {
        return localStream;
    }
}
