/*
 * Full-screen activity that places a one-to-one audio/video call through KTP2pEngine and shows
 * live call statistics. Startup is a chain of callbacks: initView reads the intent in initDataPre,
 * callUser dials the peer, getCpuInfo takes one CPU/RAM/battery sample as a baseline, and
 * initKtpParam builds the screen and calls publish. Once publishing succeeds, timerTask polls
 * media stats on mHandler, and p2pClientObserverListener reacts to engine events such as the
 * remote stream arriving or the peer hanging up. The toggle buttons keep the isOpen* flags, the
 * engine and the button icons in step, and leaveP2p or onDestroy undo the setup.
 */
package com.seltevik.smartzyy.ktyp2p;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.flyco.roundview.RoundTextView;
import com.bridavio.p2pbase.ActionCallback;
import com.bridavio.p2pbase.KtyError;
import com.bridavio.p2plib.callback.MeetCallBack;
import com.bridavio.p2plib.callback.P2pCallBack;
import com.bridavio.p2plib.callback.P2pClientObserverListener;
import com.bridavio.p2plib.constans.P2pJoinType;
import com.bridavio.p2plib.constans.P2pSignalType;
import com.bridavio.p2plib.constans.VideoContants;
import com.bridavio.p2plib.model.AudioVideoP2pParam;
import com.bridavio.p2plib.model.MediaStats;
import com.bridavio.p2plib.model.P2pUserBean;
import com.bridavio.p2plib.receiver.BluetoothReceiver;
import com.bridavio.p2plib.receiver.HeadsetReceiver;
import com.bridavio.p2plib.sdk.KTP2pEngine;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.util.SpeakerUtil;
import com.bridavio.p2plib.widget.P2pVideoRender;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ktyp2p.util.CommonUtils;
import com.seltevik.smartzyy.ktyp2p.util.CpuUtil;
import com.seltevik.smartzyy.ktyp2p.util.PerformanceUtils;
import com.seltevik.smartzyy.ktyp2p.view.P2pVideoCustomView;
import com.seltevik.smartzyy.util.ZlpLog;

import java.io.File;
import java.util.List;
import java.util.UUID;

public class RtosP2pVideoActivity extends BaseP2PActivity {

    @BindView(R.id.mine_video_view)
    P2pVideoCustomView mineRenderer;
    @BindView(R.id.full_video_view)
    P2pVideoCustomView fullRenderer;
    @BindView(R.id.capture_picture)
    Button capturePicture;
    @BindView(R.id.record_media)
    Button recordMedia;
    @BindView(R.id.status_text_view)
    TextView statusTextView;
    @BindView(R.id.video_layout)
    RelativeLayout videoLayout;
    @BindView(R.id.switch_camera_btn)
    ImageView switchCameraBtn;
    @BindView(R.id.ll_call_hook)
    LinearLayout llCallHook;
    @BindView(R.id.call_view_head)
    RoundTextView callViewHead;
    @BindView(R.id.call_view_name)
    TextView callViewName;
    @BindView(R.id.call_view_status)
    TextView callViewStatus;
    /**
     * Local camera and mic state. It is sent in the publish parameters, flipped by the ll_video
     * and ll_silience taps, and drawn by dealVideoView and dealSilienceView.
     */
    private boolean isOpenVideo;
    private boolean isOpenAudio;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.ll_silience)
    LinearLayout llSilience;
    @BindView(R.id.ll_hook)
    LinearLayout llHook;
    @BindView(R.id.ll_silience_image)
    ImageView llSilienceImage;
    @BindView(R.id.ll_video_image)
    ImageView llVideoImage;
    @BindView(R.id.ll_remote_video_image)
    ImageView llRemoteVideoImage;
    @BindView(R.id.ll_remote_silience_image)
    ImageView llRemoteSilienceImage;
    @BindView(R.id.ll_remote_silience)
    LinearLayout llRemoteSilience;
    @BindView(R.id.ll_remote_video)
    LinearLayout llRemoteVideo;

    /**
     * Remote playback state starts as enabled, so the remote buttons are first drawn blue and the
     * first tap mutes the peer.
     */
    private boolean isOpenRemoteVideo = true;
    private boolean isOpenRemoteAudio = true;

    private HeadsetReceiver headsetReceiver; //耳机监听器
    /**
     * These flags guard unregisterReceiver in onDestroy, which runs only when a flag is true and
     * its receiver is non-null; each flag is cleared first, so a second pass skips the call.
     */
    private boolean mHeadsetReceiverTag = false;
    private BluetoothReceiver bluetoothReceiver;//蓝牙监听器
    private boolean mBluetoothReceiverTag = false;

    private String myName;
    private String myId;
    private String otherName;
    private Handler mHandler;
    /**
     * Resolution text taken from the intent (default "1080P"). getVideoProfileType matches
     * substrings in it to pick the encoder profile.
     */
    private String resoultion;
    private String fps;
    private double lastCpu;
    private long lastMem;
    private int lastBattery;
    /**
     * Set when the call screen is built; setStatus measures the elapsed call time from it.
     */
    private long joinTime;
    private long firstFrameRenderTime;
    private String connectType;
    private boolean isPublish;
    /**
     * Set at the start of every publish() call. onMessageReceived subtracts it from the arrival
     * time of the peer's marker message.
     */
    private long sendVideoTime = 0;
    private String receiveVideoReplyTime;
    private long totalMem = 0;
    private P2pVideoRender.ScalingType scalingType = P2pVideoRender.ScalingType.SCALE_ASPECT_FIT;
    private int joinType;

    /**
     * Used as both the id and the display name of the callee in callUser; initDataPre replaces it
     * with the "otherName" extra when that extra is present.
     */
    private String licence = "YOUR_KTY_LICENCE";
    private String userName;
    private String userId;
    private String token;
    /**
     * Marker looked for inside incoming peer messages to time the delay from publishing to the
     * peer receiving video.
     */
    private final String onStreamAddTag = "onStreamAdd:";

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the display awake for the whole call.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts the whole startup chain; nothing else on screen is set up until the call and the
        // CPU sample succeed.
        initDataPre();
    }

    /**
     * 初始化通话界面和参数并开始推流
     */
    private void initKtpParam() {

        // Runs only after callUser succeeds and the CPU sample arrives, so the call clock starts
        // at connection, not at launch.
        joinTime = System.currentTimeMillis();
        if (!TextUtils.isEmpty(otherName)) {
            // The first character of the peer's name is used as the avatar text, e.g. "Alice"
            // shows "A". An empty or null name leaves the avatar and name views unchanged.
            callViewHead.setText(otherName.substring(0, 1));
            callViewName.setText(otherName);
        }

        // The video area stays hidden until onStreamAdd reports the remote stream and shows it.
        videoLayout.setVisibility(View.GONE);

        statusTextView.setTextColor(Color.RED);


        // PerformanceUtils is started here and stopped in onDestroy.
        PerformanceUtils.getInstance().start(0, 5000);
        //设置视频丢帧阈值
        KTP2pEngine.setVideoFrameLossThreshold(1000);

        //给控制器添加回调
        KTP2pEngine.addP2PListener(p2pClientObserverListener);

        fullRenderer.setName(otherName);
        mineRenderer.setName(myName);
        // The local tile is put in the media-overlay layer so it draws over the full-size remote
        // view that shares the layout.
        mineRenderer.setZOrderMediaOverlay(true);

        // The local preview, camera switch and mic controls stay hidden until publish succeeds and
        // its callback shows them.
        mineRenderer.setVisibility(View.GONE);
        switchCameraBtn.setVisibility(View.GONE);
        llSilience.setVisibility(View.GONE);


        KTP2pEngine.initAudioMonitor(this);
        // The call starts with camera and mic off; these values go into the publish parameters,
        // and the user turns them on with the buttons.
        isOpenVideo = false;
        isOpenAudio = false;
        dealRemoteVideoView(isOpenRemoteVideo);
        dealRemoteSilienceView(isOpenRemoteAudio);
        // Must be created before publish(), because the publish success callback posts timerTask
        // on this handler.
        mHandler = new Handler(getMainLooper());
        publish();


    }


    /**
     * Builds the statistics text from the baseline sampled in getCpuInfo and the current readings.
     * It runs on the UI thread because it writes to statusTextView. A zero argument leaves out its
     * line.
     */
    private void setStatus(final double currentCpu, final long currentMem, final int currentBattery) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtils.debugErrorInfo("总的内存：" + CommonUtils.getFileSizeDescription(totalMem));
                LogUtils.debugErrorInfo("总的内存1：" + totalMem);
                LogUtils.debugErrorInfo("进入前的剩余内存：" + lastMem);
                LogUtils.debugErrorInfo("当前实时剩余内存：" + currentMem);
                LogUtils.debugErrorInfo("实际占用内存：" + (lastMem - currentMem));
                String data = "";
                //接通时间
                data += "P2P接通时间：" + generateTime(System.currentTimeMillis() - joinTime) + "\n";
                // 分辨率
                data += "当前的分辨率：" + resoultion + "\n";

                // 帧率
                data += "当前的帧率：" + fps + "\n";
                //CPU
                if (currentCpu != 0) {
                    // CPU is shown as the rise over the baseline, e.g. 35.0 now against 20.0 at
                    // join gives "15.0%".
                    data += "当前的cpu：" + (currentCpu - lastCpu) + "% \n";
                }
                //RAM
                if (currentMem != 0) {
                    if ((lastMem - currentMem) > 0) {
                        // Memory share is the drop in free RAM over total RAM, e.g. lastMem 2000,
                        // currentMem 1500 and totalMem 4000 give 500/4000*100 = 12.5%. The line
                        // appears only when free memory has dropped.
                        double item = (lastMem - currentMem) * 1.0 / (totalMem) * 100;
                        data += "当前的使用内存率：" + item + "% \n";
                    }
                }
                //电量
                if (currentBattery != 0) {
                    // Battery is shown as percentage points used since join, e.g. 80 at join and
                    // 77 now gives "3%".
                    data += "损耗的电量：" + (lastBattery - currentBattery) + "% \n";
                }
                if (!TextUtils.isEmpty(receiveVideoReplyTime)) {
                    data += "推送视频到对方接收到的的时间：" + receiveVideoReplyTime + "ms \n";

                }
                statusTextView.setText(data);


            }
        });
    }


    /**
     * Maps the resolution text to a profile by substring, checked in the order 480, 720, 1080.
     * "1080P" gives HD1080P, while null, empty or unmatched text such as "360P" falls back to
     * Standard.
     */
    private VideoContants.VideoProfileType getVideoProfileType() {
        VideoContants.VideoProfileType videoProfileType = VideoContants.VideoProfileType.Standard;
        if (!TextUtils.isEmpty(resoultion)) {
            if (resoultion.contains("480")) {
                videoProfileType = VideoContants.VideoProfileType.Standard;
            } else if (resoultion.contains("720")) {
                videoProfileType = VideoContants.VideoProfileType.HD720P;

            } else if (resoultion.contains("1080")) {
                videoProfileType = VideoContants.VideoProfileType.HD1080P;
            }
        }

        return videoProfileType;
    }

    /**
     * Parses the fps text for the publish parameters. "30" gives 30, and null or non-numeric text
     * throws inside the try and falls back to 5.
     */
    public int getFps() {
        int item = 5;
        try {
            item = Integer.valueOf(fps);

        } catch (Exception e) {
            e.printStackTrace();
            item = 5;
        }
        return item;
    }

    /**
     * Splits milliseconds into h/m/s and shows hours only when non-zero, e.g. 3725000 ms → 3725 s
     * → "01时02分05秒", and 65000 ms → "01分05秒".
     */
    public static String generateTime(long time) {
        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        return hours > 0 ? String.format("%02d时%02d分%02d秒", hours, minutes, seconds) : String.format("%02d分%02d秒", minutes, seconds);
    }

    /**
     * Appends the publish-to-receipt delay to the text already shown instead of rebuilding it.
     * Each call adds another line.
     */
    private void updateStatus() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(receiveVideoReplyTime)) {
                    statusTextView.setText(statusTextView.getText() + "推送视频到对方接收到的的时间：" + receiveVideoReplyTime + "ms \n");

                }
            }
        });
    }


    /**
     * Single ButterKnife click handler for every call control; each case maps one view id to an
     * engine call plus a UI update.
     */
    @OnClick({R.id.capture_picture, R.id.record_media, R.id.switch_camera_btn, R.id.ll_hook,
            R.id.ll_remote_video, R.id.ll_remote_silience, R.id.ll_video, R.id.ll_silience,R.id.ll_call_hook})
    public void clickView(final View view) {
        switch (view.getId()) {
            case R.id.capture_picture:
                // Saves one frame to a JPEG in the app-specific external files directory, named by
                // the current time in milliseconds; the result arrives through the callback.
                KTP2pEngine.captureOneFrame(getExternalFilesDir(null).getPath() + File.separator + System.currentTimeMillis() + ".jpg", 90, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        LogUtils.debugInfo("capture one frame success");
                        showMessage("capture one frame success");
                    }

                    @Override
                    public void onFailure(KtyError error) {
                        LogUtils.debugInfo("captrue one frame fail: " + error.errorMessage);
                        showMessage("captrue one frame fail: " + error.errorMessage);
                    }
                });
                break;
            case R.id.switch_camera_btn:
                KTP2pEngine.switchCamera();
                break;
            case R.id.record_media:
                // Toggles recording based on the engine's own recording state, not a local flag.
                // Starting sets the label only after the engine reports success, and stopping sets
                // it back right away.
                if (KTP2pEngine.isMediaRecording()) {

                    KTP2pEngine.stopMediaRecorder();
                    runOnUiThread(() -> {
                        TextView textView = (TextView) view;
                        textView.setText("录制");
                    });
                } else {
                    KTP2pEngine.startMediaRecorder(getExternalFilesDir(null).getPath() + File.separator + System.currentTimeMillis() + ".mp4", new ActionCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            LogUtils.debugInfo("start media recorder success");
                            showMessage("start media recorder success");
                            runOnUiThread(() -> {
                                TextView textView = (TextView) view;
                                textView.setText("录制中");
                            });
                        }

                        @Override
                        public void onFailure(KtyError error) {
                            LogUtils.debugInfo("start media recorder fail: " + error.errorMessage);
                            showMessage("start media recorder fail: " + error.errorMessage);
                            runOnUiThread(() -> {
                                TextView textView = (TextView) view;
                                textView.setText("录制");
                            });
                        }
                    });

                }
                break;

            case R.id.ll_video: {
                // Before a successful publish, the tap retries publish() with the current flags.
                // After that, it toggles the camera, making the preview visible and loading the
                // local stream before the engine opens video.
                if (isPublish) {
                    if (isOpenVideo) {
                        KTP2pEngine.closeVideo();
                        mineRenderer.loadNoVideoView();
                    } else {
                        mineRenderer.setVisibility(View.VISIBLE);
                        mineRenderer.loadLocalStream();
                        KTP2pEngine.openVideo();
                    }
                    isOpenVideo = !isOpenVideo;
                    dealVideoView(isOpenVideo);
                } else {
                    publish();
                }


                break;
            }
            case R.id.ll_silience: {
                // isOpenAudio true means the mic is live, so the tap mutes it; since it starts
                // false, the first tap unmutes.
                if (isOpenAudio) {
                    KTP2pEngine.muteAudio();
                } else {
                    KTP2pEngine.unmuteAudio();
                }
                isOpenAudio = !isOpenAudio;
                dealSilienceView(isOpenAudio);
                break;
            }

            case R.id.ll_remote_video: {
                // Mutes or unmutes playback of the peer's video only; the local stream is
                // unaffected.
                if (isOpenRemoteVideo) {
                    KTP2pEngine.muteRemoteVideo();
                } else {
                    KTP2pEngine.unmuteRemoteVideo();
                }
                isOpenRemoteVideo = !isOpenRemoteVideo;
                dealRemoteVideoView(isOpenRemoteVideo);
                break;
            }
            case R.id.ll_remote_silience: {
                if (isOpenRemoteAudio) {
                    KTP2pEngine.muteRemoteAudio();
                } else {
                    KTP2pEngine.unmuteRemoteAudio();
                }
                isOpenRemoteAudio = !isOpenRemoteAudio;
                dealRemoteSilienceView(isOpenRemoteAudio);
                break;
            }


            // Both hang-up buttons end the call the same way as the back key and the peer leaving.
            case R.id.ll_call_hook:
            case R.id.ll_hook:
                leaveP2p();
                break;
            default:
        }
    }

    /**
     * 处理视频点击事件
     */

    public void dealVideoView(boolean isOpen) {

        // Blue background with the video icon means on, and red with the crossed icon means off;
        // the other three deal* methods follow the same pattern.
        llVideo.setBackgroundResource(isOpen ? R.drawable.oval_back_blue : R.drawable.oval_back_red);
        llVideoImage.setImageResource(isOpen ? R.drawable.video_main : R.drawable.video_off_main);

    }

    /**
     * 处理静音事件
     */

    public void dealSilienceView(boolean isOpen) {

        llSilience.setBackgroundResource(isOpen ? R.drawable.oval_back_blue : R.drawable.oval_back_red);
        llSilienceImage.setImageResource(isOpen ? R.drawable.mic_main : R.drawable.mic_close_main);
    }

    /**
     * 处理对方视频点击事件
     */

    public void dealRemoteVideoView(boolean isOpen) {

        llRemoteVideo.setBackgroundResource(isOpen ? R.drawable.oval_back_blue : R.drawable.oval_back_red);
        llRemoteVideoImage.setImageResource(isOpen ? R.drawable.video_main : R.drawable.video_off_main);

    }

    /**
     * 处理对方静音事件
     */

    public void dealRemoteSilienceView(boolean isOpen) {

        llRemoteSilience.setBackgroundResource(isOpen ? R.drawable.oval_back_blue : R.drawable.oval_back_red);
        llRemoteSilienceImage.setImageResource(isOpen ? R.drawable.mic_main : R.drawable.mic_close_main);
    }

    /**
     * Engine event listener, registered in initKtpParam and removed in onDestroy. Callbacks that
     * touch views post to the UI thread.
     */
    private P2pClientObserverListener p2pClientObserverListener = new P2pClientObserverListener() {
        @Override
        public void onStreamAdd() {
            String streamId = String.valueOf(System.currentTimeMillis());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the loading dialog shown by publish, shows the video area and binds
                    // the remote stream to the full-size renderer.
                    hideLoadingDialog();
                    LogUtils.debugInfo("onStreamAdd");
                    videoLayout.setVisibility(View.VISIBLE);

                    fullRenderer.loadOtherStream(new MeetCallBack<Void>() {
                        @Override
                        public void onSuccess(Void data) {

                        }

                        @Override
                        public void onFailed(int errCode, String reason) {

                        }
                    });


                }
            });

        }

        @Override
        public void onPersonJoin() {

        }

        // The peer hanging up ends the local side too, through the same leaveP2p path as a hang-up
        // tap.
        @Override
        public void onPersonLeave() {
            showMessage("对方结束通话");
            LogUtils.debugInfo("对方结束通话");
            leaveP2p();
        }


        @Override
        public void onMessageReceived(String userId, String message) {

            LogUtils.debugErrorInfo("用户id：" + userId + "，消息内容：" + message);
            // Messages with an empty sender id, or whose sender equals myId, are ignored, so only
            // the peer's marker is timed.
            if (!TextUtils.isEmpty(userId) && !userId.equals(myId)) {
                if (!TextUtils.isEmpty(message)) {
                    if (message.contains(onStreamAddTag)) {
                        LogUtils.debugErrorInfo("有时间的消息");
                        // Delay is measured from the latest publish() call, e.g. publish at t=1000
                        // ms and marker at t=1850 ms gives "850".
                        receiveVideoReplyTime = String.valueOf(System.currentTimeMillis() - sendVideoTime);

                        updateStatus();
                    }


                }

            }

        }

        @Override
        public void onOtherCloseVideo() {

        }

        @Override
        public void onOtherOpenVideo() {
        }

        @Override
        public void onOtherMuteAudio() {
        }

        @Override
        public void onOtherUnmuteAudio() {
        }

        @Override
        public void onServerDisconnected() {
            LogUtils.debugInfo("---->onServerDisconnected");
            showMessage("网络连接断开");
        }

        // isReconnect true signals that a reconnect has begun and clears the stats text. false
        // carries the outcome in isSuccess; the else pairs with the inner if.
        @Override
        public void onServerReconnect(boolean isReconnect, boolean isSuccess) {
            LogUtils.debugInfo("reconnect : " + isReconnect + " result: " + isSuccess);
            if (isReconnect) {
                showMessage("网络开始重连");
                runOnUiThread(() -> statusTextView.setText(""));
            }
            // Reached only when a reconnect attempt has finished.
            if (!isReconnect)
                if (isSuccess)
                    showMessage("网络重连成功");
                else
                    showMessage("网络重连失败");
        }

        @Override
        public void onFirstVideoFrameRendered(final long time) {
            showMessage("视频首帧时间：" + time + "ms");
            firstFrameRenderTime = time;
            runOnUiThread(() -> statusTextView.setText("视频首帧时间：" + time + "ms 连接类型: " + connectType));
            Log.d("PerformanceTest", "视频首帧时间：" + time + "ms");
        }

        @Override
        public void onConnectionInfo(String info) {
            // Rewrites the same status line as the first-frame callback, so whichever event
            // arrives second shows both values.
            connectType = info;
            runOnUiThread(() -> statusTextView.setText("视频首帧时间：" + firstFrameRenderTime + "ms 连接类型: " + connectType));
        }

        @Override
        public void onVideoFrameLoss(String streamId) {
            LogUtils.debugInfo("[" + streamId + "] onVideoFrameLoss");
            runOnUiThread(() -> showMessage("网络质量较差"));
        }

        @Override
        public void onSessionClose(String streamId, String reason) {
            LogUtils.debugInfo("[" + streamId + "] onSessionClose: " + reason);
            runOnUiThread(() -> showMessage(reason));
            // Closes the screen directly without leaveP2p; the renderers are then released by
            // onRelease in onDestroy.
            finish();
        }
    };


    /**
     * Renderers are released before the engine leaves the session, and finish() then leads to
     * onDestroy, which calls onRelease a second time.
     */
    private void leaveP2p() {
        LogUtils.debugInfo("leave p2p");
        onRelease();
        KTP2pEngine.leave();
        finish();
    }

    /**
     * Builds publish parameters from the current flags, fps and resolution. The loading dialog is
     * cleared by either callback or by onStreamAdd.
     */
    private void publish() {
        // Restarts the reply-time measurement on every publish, including the retries from the
        // ll_video tap.
        sendVideoTime = System.currentTimeMillis();
        showLoadingDialog();

        AudioVideoP2pParam audioVideoP2pParam = new AudioVideoP2pParam();
        audioVideoP2pParam.setCameraFront(true);
        audioVideoP2pParam.setFrameRate(getFps());
        audioVideoP2pParam.setVideoProfileType(getVideoProfileType());
        audioVideoP2pParam.setOpenAudio(isOpenAudio);
        audioVideoP2pParam.setOpenVideo(isOpenVideo);


        KTP2pEngine.publishVideo(this, audioVideoP2pParam, new P2pCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Set before any UI work so that ll_video taps switch from retrying publish to
                // toggling the camera.
                isPublish = true;
                LogUtils.debugInfo("publish video success");
                // The first stats poll runs one second after publish; timerTask then reschedules
                // itself every five seconds.
                mHandler.postDelayed(timerTask, 1000);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        // 记录状态
                        dealSilienceView(isOpenAudio);
                        dealVideoView(isOpenVideo);
                        ZlpLog.e("shjmy", "publish video isOpenVideo=" + isOpenVideo);
                        if (isOpenVideo) {
                            mineRenderer.setVisibility(View.VISIBLE);
                            mineRenderer.loadLocalStream();
                        } else {
                            mineRenderer.loadNoVideoView();
                        }
                        switchCameraBtn.setVisibility(View.VISIBLE);
                        llSilience.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onFailed(int errCode, String reason) {
                LogUtils.debugInfo("publish p2p 失败---》" + errCode + "," + reason);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        mineRenderer.loadNoVideoView();
                        mineRenderer.setVisibility(View.GONE);
                    }
                });
            }
        });
    }

    /**
     * Null checks allow this to run from both leaveP2p and onDestroy.
     */
    private void onRelease() {
        if (mineRenderer != null)
            mineRenderer.release();
        if (fullRenderer != null)
            fullRenderer.release();
    }

    @Override
    public void onBackPressed() {
        leaveP2p();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        LogUtils.debugInfo("onDestroy");
        KTP2pEngine.deinitAudioMonitor();
        KTP2pEngine.removeP2PListener(p2pClientObserverListener);
        if (mHandler != null) {
            mHandler.removeCallbacks(timerTask);
        }


        PerformanceUtils.getInstance().stop();
        onRelease();

        CpuUtil.getInstance().stopThread();
        // Each flag is cleared before unregistering, so running this block again leaves the
        // receivers alone.
        if (mHeadsetReceiverTag && null != headsetReceiver) {
            mHeadsetReceiverTag = false;
            unregisterReceiver(headsetReceiver);
        }
        if (mBluetoothReceiverTag && null != bluetoothReceiver) {
            mBluetoothReceiverTag = false;
            unregisterReceiver(bluetoothReceiver);
        }
        SpeakerUtil.closeSpeaker(mContext);


    }

    // 定时拉取媒体统计信息
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            // Asks the engine for stats asynchronously. Both callbacks schedule the next run five
            // seconds later, so a failed poll does not stop the loop.
            KTP2pEngine.getMediaStats(new P2pCallBack<List<MediaStats>>() {
                @Override
                public void onSuccess(List<MediaStats> list) {
                    if (list != null && list.size() > 0) {
                        for (MediaStats stats : list) {
                        }
                    }
                    // Stops rescheduling once the activity is destroyed; onDestroy also removes
                    // any run already posted.
                    if (!isDestroyed()) mHandler.postDelayed(timerTask, 5000);
                }

                @Override
                public void onFailed(final int errCode, final String reason) {
                    log("err code: " + errCode + " msg: " + reason);
                    if (!isDestroyed()) mHandler.postDelayed(timerTask, 5000);
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @BindView fields and wires clickView. The views are null before this line
        // runs.
        ButterKnife.bind(this);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_p2p_video;
    }

    /**
     * Reads the caller's identity and the callee from the intent, fills defaults, sets the
     * signaling host and places the call.
     */
    private void initDataPre() {
        userName = getIntent().getStringExtra("myName");
        userId = getIntent().getStringExtra("myId");
        // the callee chosen on the settings screen
        if (getIntent().hasExtra("otherName")) {
            // The "otherName" extra becomes the callee id and name passed to callUser.
            licence = getIntent().getStringExtra("otherName");
        }
        token = getIntent().getStringExtra("token");

        // Without extras the caller is "ktp2ptest" with a fresh random UUID, so each launch
        // appears as a new user.
        if (userName == null) {
            userName = "ktp2ptest";
        }
        if (userId == null) {
            userId = UUID.randomUUID().toString();
        }
        // the own tile shows the caller's name
        myName = userName;

        // The signaling host must be set before callUser starts the engine call.
        KTP2pEngine.setSignalingHost(getString(R.string.p2p_signaling_host));
        callUser();
    }

    /**
     * Dials the peer with the called join type and RTOS signaling. The loading dialog stays up
     * until the CPU sample arrives or the call fails.
     */
    private void callUser() {
        showLoadingDialog();
        P2pUserBean my = new P2pUserBean(userId, userName);
        P2pUserBean other = new P2pUserBean(licence, licence);
        KTP2pEngine.callUser(mContext, my, other, P2pJoinType.called, P2pSignalType.RTOS_TYPE, new P2pCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                getCpuInfo(my, other, P2pJoinType.called);

            }

            @Override
            public void onFailed(int errCode, String reason) {
                // On failure the activity stays open with a message, and the call screen is never
                // built.
                hideLoadingDialog();
                showMessage("呼叫失败： " + reason);
                log(errCode, reason);
                PerformanceUtils.getInstance().start(0, 0);

            }
        });
    }

    /**
     * Takes one CPU, RAM and battery sample as the baseline for setStatus. The call screen is
     * built only after that sample arrives, on the UI thread.
     */
    private void getCpuInfo(final P2pUserBean my, final P2pUserBean other, final P2pJoinType p2pJoinType) {
        //获取cpu信息
        CpuUtil.getInstance().init(this);
        CpuUtil.getInstance().setCallBack(new CpuUtil.CpuCallBack() {
            @Override
            public void onResult(final double cpuLoad, final long allRam, final int power) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        otherName = other.getUserName();
                        joinType = p2pJoinType.value;
                        lastCpu = cpuLoad;
                        lastMem = allRam;
                        lastBattery = power;
                        // Resolution and fps default to "1080P" and "30" unless the intent
                        // supplies them; both are read before initKtpParam publishes.
                        resoultion = getIntent().hasExtra("resoultion") ? getIntent().getStringExtra("resoultion") : "1080P";
                        fps = getIntent().hasExtra("fps") ? getIntent().getStringExtra("fps") : "30";
                        initKtpParam();
                    }
                });
            }
        });
        // A single sample triggers onResult once, which moves the startup chain on to
        // initKtpParam.
        CpuUtil.getInstance().startOnce();
    }
}
