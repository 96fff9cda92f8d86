/*
 * Shows either the local capture stream or the other peer's remote stream on one WebRTC
 * SurfaceViewRenderer inflated from a layout, with a progress bar covering the wait for the first
 * frame. Each load method first detaches the other kind of stream, shows the progress bar,
 * attaches the new stream inside TM.postUI tasks and reports through a MeetCallBack; the frame
 * listener then hides the progress bar. The fields lastLocalStream and lastRemoteStream record
 * what was attached so the clear, detach and release methods can undo it. After release() the
 * renderer field is null, so the null-guarded methods do nothing.
 */
package com.bridavio.p2plib.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.bridavio.p2p.RemoteStream;
import com.bridavio.p2plib.R;
import com.bridavio.p2plib.callback.MeetCallBack;
import com.bridavio.p2plib.capturer.KtyLocalStream;
import com.bridavio.p2plib.operator.ContextInitializationUtil;
import com.bridavio.p2plib.operator.MineP2pAudioVideoUtil;
import com.bridavio.p2plib.operator.P2pOperation;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.widget.zoom.GestureViewBinder;

import org.qiyi.basecore.taskmanager.TM;
import org.webrtc.EglBase;
import org.webrtc.EglRenderer;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

public class P2pVideoRender extends FrameLayout {
    private GestureViewBinder gestureViewBinder;

    /**
     * This is the only error code passed to onFailed by both load methods, whatever the cause.
     */
    private static final int ERROR_STREAM_AUDIO = 1;

    private Context mContext;

    private SurfaceViewRenderer fullRenderer;
    private FrameLayout gestureView;
    private ProgressBar fullRendererProgress;

    /**
     * It is set only by loadOtherStream and is kept by clearRemoteVideoRender and detachVideo, so
     * getRemoteStream still returns the last stream after it is detached.
     */
    private RemoteStream lastRemoteStream;
    /**
     * It is set by loadLocalStream and cleared by clearLocalVideoRender; release detaches it but
     * keeps the reference.
     */
    private KtyLocalStream lastLocalStream;
    /**
     * These flags are read from the p2p_mirror and p2p_zordermediaoverlay XML attributes before
     * initView applies them, and stay false when the view is created in code.
     */
    private boolean isMirror = false;
    private boolean isZOrderMediaOverlay = false;

    public void setMirror(boolean mirror) {
        if (fullRenderer != null) {
            fullRenderer.setMirror(mirror);
        }
    }

    public void setScalingType(ScalingType scalingType) {
        if (null != fullRenderer) {
            // The conversion goes by constant name, so the nested ScalingType must keep the same
            // names as RendererCommon.ScalingType, or valueOf throws IllegalArgumentException.
            fullRenderer.setScalingType(RendererCommon.ScalingType.valueOf(scalingType.name()));
        }
    }

    public void setZOrderMediaOverlay(boolean isMediaOverlay) {
        if (null != fullRenderer) {
            fullRenderer.setZOrderMediaOverlay(isMediaOverlay);
        }
    }

    public RemoteStream getRemoteStream() {
        return lastRemoteStream;
    }

    public P2pVideoRender(@NonNull Context context) {
        this(context, null);
    }

    public P2pVideoRender(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public P2pVideoRender(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public P2pVideoRender(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.P2pVideoRender);
            isMirror = typedArray.getBoolean(R.styleable.P2pVideoRender_p2p_mirror, false);
            isZOrderMediaOverlay = typedArray.getBoolean(R.styleable.P2pVideoRender_p2p_zordermediaoverlay, false);
            typedArray.recycle();
        }
        initView();
    }

    private void initView() {
        try {
            // Any failure here is only logged, which can leave the renderer or progress fields
            // null; the rest of the class checks them for null before use.
            LayoutInflater.from(mContext).inflate(R.layout.view_video_render, this);
            gestureView = findViewById(R.id.gestureView);
            fullRenderer = findViewById(R.id.full_renderer);
            fullRendererProgress = findViewById(R.id.full_renderer_progress);

            // 流渲染
            EglBase.Context eglBaseContext = ContextInitializationUtil.getRootEglBaseContext();
            // The renderer shares the root EGL context from ContextInitializationUtil, and no
            // renderer event callback is registered.
            fullRenderer.init(eglBaseContext, null);
            fullRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FIT);
            // A scale of 0 requests no bitmap, so onFrame serves only as a first-frame signal.
            // EglRenderer drops a frame listener once it has fired, which is why
            // addVideoLoadingListener registers it again before each load.
            fullRenderer.addFrameListener(fullFrameListener, 0.0f);
            setMirror(isMirror);
            setZOrderMediaOverlay(isZOrderMediaOverlay);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void addVideoLoadingListener() {
        if (fullRenderer != null) {
            fullRenderer.addFrameListener(fullFrameListener, 0.0f);
        }
    }

    // 清除画面
    public void clearLocalVideoRender() {
        // This runs only when a local stream was loaded, and clearing lastLocalStream makes a
        // second call a no-op; clearImage runs in a posted UI task.
        if (null != lastLocalStream && null != fullRenderer) {
            LogUtils.debugInfo("clearLocalVideoRender");
            lastLocalStream.detach(fullRenderer);
            lastLocalStream = null;
            TM.postUI(new Runnable() {
                @Override
                public void run() {
                    if (null != fullRenderer) {
                        fullRenderer.clearImage();
                    }
                }
            });
        }
    }

    /**
     * 展示本地流
     */
    public void loadLocalStream(final MeetCallBack<Void> meetActionCallBack) {
        // Detaching the remote stream first keeps both streams from drawing into the same
        // renderer.
        clearRemoteVideoRender();
        TM.postUI(new Runnable() {
            @Override
            public void run() {
                // The local stream is fetched from MineP2pAudioVideoUtil when the UI task runs,
                // not when the method is called.
                KtyLocalStream localStream = MineP2pAudioVideoUtil.getInstance().getLocalStream();
                if (null == fullRenderer || null == localStream) {
                    meetActionCallBack.onFailed(ERROR_STREAM_AUDIO, "流为空或者localVideoRender控件为空");
                    return;
                }
                if (!localStream.hasVideo()) {
                    meetActionCallBack.onFailed(ERROR_STREAM_AUDIO, "流为空或者localVideoRender控件为空");
                    return;
                }
                if (null == fullRenderer || null == fullRendererProgress) {
                    return;
                }
                fullRendererProgress.setVisibility(VISIBLE);
                addVideoLoadingListener();
                // Video is enabled before attaching, and the stream is recorded so that
                // clearLocalVideoRender and release can detach it later.
                localStream.enableVideo();
                localStream.attach(fullRenderer);
                lastLocalStream = localStream;
                meetActionCallBack.onSuccess(null);

            }
        });

    }

    public void clearRemoteVideoRender() {
        // Only a stream with video is detached, and unlike the local case lastRemoteStream stays
        // set.
        if (null != lastRemoteStream && lastRemoteStream.hasVideo() && null != fullRenderer) {
            LogUtils.debugInfo("clearRemoteVideoRender");
            lastRemoteStream.detach(fullRenderer);
            TM.postUI(new Runnable() {
                @Override
                public void run() {
                    if (null != fullRenderer) {
                        fullRenderer.clearImage();
                    }
                }
            });
        }
    }

    /**
     * 从渲染控件上解绑远端视频
     */
    public void detachVideo() {
        // This does the same detach and clear as clearRemoteVideoRender but catches and logs
        // exceptions; the id log line has no other effect.
        try {
            if (null != fullRenderer && null != lastRemoteStream) {
                if (lastRemoteStream.hasVideo()) {
                    lastRemoteStream.detach(fullRenderer);
                    LogUtils.debugInfo("detachVideo --->detach");
                    if (!TextUtils.isEmpty(lastRemoteStream.id()) && lastRemoteStream.hasVideo()) {
                        LogUtils.debugInfo("showFullScreenRenderer 执行取消订阅:" + lastRemoteStream.id());
                    }
                    TM.postUI(new Runnable() {
                        @Override
                        public void run() {
                            if (null != fullRenderer) {
                                fullRenderer.clearImage();
                            }
                        }
                    });
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 展示对端流
     */
    public void loadOtherStream(final MeetCallBack<Void> meetActionCallBack) {

        // A missing renderer fails synchronously, before any UI task is posted, so that callback
        // runs on the caller's thread.
        clearLocalVideoRender();
        if (null == fullRenderer) {
            meetActionCallBack.onFailed(ERROR_STREAM_AUDIO, "流为空或者videoRender控件为空");
            return;
        }
        // The previous remote stream is detached at once on the calling thread, before the posted
        // UI tasks run.
        if (null != lastRemoteStream && lastRemoteStream.hasVideo()) {
            LogUtils.debugInfo("loadRemoteStream detach");
            lastRemoteStream.detach(fullRenderer);
            LogUtils.debugInfo("loadRemoteStream detach2");
        }
        TM.postUI(new Runnable() {
            @Override
            public void run() {
                if (null != fullRendererProgress) {
                    fullRendererProgress.setVisibility(VISIBLE);
                }
                if (null != fullRenderer) {
                    fullRenderer.clearImage();
                    LogUtils.debugInfo("清理了clearImage");
                }
            }
        });

        LogUtils.debugInfo("当前的serfaceViewid===》" + fullRenderer.getId());

        /**
         * 执行订阅
         */
        if (null != mContext && null != fullRendererProgress) {
            TM.postUI(new Runnable() {
                @Override
                public void run() {
                    // a local stream recorded since the call above is detached too
                    clearLocalVideoRender();
                    // The other peer's stream is read from P2pOperation when the task runs; a null
                    // stream is the only failure reported from this task.
                    RemoteStream otherRemoteStream = P2pOperation.getInstance().getOtherRemoteStream();

                    if (null != otherRemoteStream) {
                        if (null != fullRenderer) {
                            otherRemoteStream.attach(fullRenderer);
                        }

                        // The frame listener is registered again so that this stream's first frame
                        // hides the progress bar shown above.
                        addVideoLoadingListener();
                        lastRemoteStream = otherRemoteStream;
                        meetActionCallBack.onSuccess(null);
                    } else {
                        meetActionCallBack.onFailed(ERROR_STREAM_AUDIO, "流为空或者videoRender控件为空");
                    }
                }
            });
        }
    }

    public void changeAngle(int angle) {
        if (null != fullRenderer) {
            // The angle is negated before it reaches the renderer, so changeAngle(90) sets a
            // texture rotation of -90.
            fullRenderer.setTextureRotate(-angle);
        }

    }

    /**
     * Detaches both recorded streams, removes the frame listener and releases the renderer.
     * Nulling fullRenderer makes a second call a no-op and sends later loads to onFailed, and
     * nulling mContext makes onFrame return early.
     */
    public void release() {
        if (null != fullRenderer) {
            try {
                if (null != lastLocalStream && lastLocalStream.hasVideo()) {
                    lastLocalStream.detach(fullRenderer);
                }
                if (null != lastRemoteStream && lastRemoteStream.hasVideo()) {
                    lastRemoteStream.detach(fullRenderer);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            fullRenderer.removeFrameListener(fullFrameListener);
            fullRenderer.release();
            fullRenderer = null;
            mContext = null;
        }
    }


    // 收到首帧后隐藏加载进度
    private EglRenderer.FrameListener fullFrameListener = new EglRenderer.FrameListener() {
        @Override
        public void onFrame(Bitmap bitmap) {
            // onFrame runs on the renderer's thread, so the visibility change is posted to the UI
            // thread; the bitmap is not used.
            if (null == mContext || null == fullRendererProgress) {
                return;
            }
            TM.postUI(new Runnable() {
                @Override
                public void run() {
                    if (null != fullRendererProgress) {
                        fullRendererProgress.setVisibility(GONE);
                    }
                }
            });
        }
    };


    public enum ScalingType {
        /**
         * 适合屏幕
         */
        SCALE_ASPECT_FIT,
        /**
         * 占满全屏
         */
        SCALE_ASPECT_FILL,
        /**
         * 均衡拉伸
         */
        SCALE_ASPECT_BALANCED;
    }

}
