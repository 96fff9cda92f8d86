/*
 * Runs a one-to-one P2P video call screen. It reads the caller's identity and the other party's id
 * from the launching intent and calls that user through the P2P engine. On success it takes one
 * CPU, memory and battery sample as a baseline, then sets up the call UI and publishes local media
 * with camera and microphone off. A listener registered before publishing drives the call: a
 * remote stream swaps the calling card for the video layout, the peer leaving or the back key ends
 * the call through leaveP2p, and status text combines first-frame time, connection type and reply
 * latency. Once publishing succeeds, a main-thread handler polls media stats every 5 s. Buttons
 * toggle local and remote audio and video, record, capture a frame and switch camera, and
 * onDestroy undoes the registrations.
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

import java.io.File;
import java.util.List;
import java.util.UUID;

/**
 * Views are injected by ButterKnife.bind in onCreate. Any code reading them must run after that.
 * Engine callbacks below reach the views through runOnUiThread.
 */
public class RtosP2pVideoActivity02 extends BaseP2PActivity {

    @BindView(R.id.call_view_name)
    TextView callViewName;
    @BindView(R.id.call_view_head)
    RoundTextView callViewHead;
    @BindView(R.id.call_view_status)
    TextView callViewStatus;
    @BindView(R.id.call_view_layout)
    RelativeLayout callViewLayout;
    @BindView(R.id.mine_video_view)
    P2pVideoCustomView mineRenderer;
    @BindView(R.id.full_video_view)
    P2pVideoCustomView fullRenderer;
    @BindView(R.id.switch_camera_btn)
    ImageView switchCameraBtn;
    @BindView(R.id.record_media)
    Button recordMedia;
    @BindView(R.id.capture_picture)
    Button capturePicture;
    @BindView(R.id.status_text_view)
    TextView statusTextView;
    @BindView(R.id.video_layout)
    RelativeLayout videoLayout;
    @BindView(R.id.ll_hook)
    LinearLayout llHook;
    @BindView(R.id.ll_silience)
    LinearLayout llSilience;
    @BindView(R.id.ll_silience_image)
    ImageView llSilienceImage;
    @BindView(R.id.ll_video)
    LinearLayout llVideo;
    @BindView(R.id.ll_video_image)
    ImageView llVideoImage;
    @BindView(R.id.ll_call_hook)
    LinearLayout llCallHook;
    @BindView(R.id.ll_remote_silience_image)
    ImageView llRemoteSilienceImage;
    @BindView(R.id.ll_remote_silience)
    LinearLayout llRemoteSilience;
    @BindView(R.id.ll_remote_video_image)
    ImageView llRemoteVideoImage;
    @BindView(R.id.ll_remote_video)
    LinearLayout llRemoteVideo;


    /**
     * Set in initKtpParam; generateTime formats the time elapsed since it as the call duration.
     */
    private long joinTime;
    private String myName;
    /**
     * Local mic and camera state. initKtpParam resets both to false before publish, publish passes
     * them as parameters, and the buttons flip them after each engine call.
     */
    private boolean isOpenAudio;
    private boolean isOpenVideo;
    /**
     * Assigned true only in publish's success callback. Until then the video button retries
     * publish instead of toggling the camera.
     */
    private boolean isPublish;
    private Handler mHandler;
    /**
     * Baseline readings copied from the single CpuUtil sample taken in getCpuInfo before the call
     * UI is built.
     */
    private double lastCpu;
    private long lastMem;
    private int lastBattery;
    /**
     * Both come from intent extras in getCpuInfo, with defaults "1080P" and "30".
     * getVideoProfileType and getFps turn them into publish parameters.
     */
    private String resoultion;
    private String fps;
    private int joinType;
    /**
     * Text form of the milliseconds from publish start to the peer's tagged message. It stays null
     * until such a message arrives, and the status code checks for empty before showing it.
     */
    private String receiveVideoReplyTime;
    /**
     * Remote audio and video start enabled, matching the button icons drawn in initKtpParam. The
     * remote buttons flip these only after calling the engine's mute or unmute.
     */
    private boolean isOpenRemoteVideo = true;
    private boolean isOpenRemoteAudio = true;
    private boolean mHeadsetReceiverTag = false;     //广播接受者标识
    private boolean mBluetoothReceiverTag = false;   //广播接受者标识
    private HeadsetReceiver headsetReceiver;    //耳机监听
    private BluetoothReceiver bluetoothReceiver;//蓝牙耳机监听
    private String otherName;
    private String myId;
    /**
     * Stamped at the start of every publish call, so a publish retried from the video button
     * resets the base for the reply latency.
     */
    private long sendVideoTime=0;
    private String connectType;
    /**
     * Written by onFirstVideoFrameRendered and read by onConnectionInfo. Each of the two callbacks
     * rebuilds the status line from both values.
     */
    private long firstFrameRenderTime;
    private long totalMem = 0;
    /**
     * Searched with contains, so the marker may sit anywhere inside an incoming message.
     */
    private final String onStreamAddTag = "onStreamAdd:";
    private P2pVideoRender.ScalingType scalingType = P2pVideoRender.ScalingType.SCALE_ASPECT_FIT;

    /**
     * Polls media stats and reschedules itself every 5 s on both success and failure, so one
     * failed query does not end the loop. It stops once the screen is destroyed.
     */
    Runnable timerTask = new Runnable() {
        @Override
        public void run() {

            // The first run is posted 1 s after publish succeeds; the later runs are posted from
            // the two callbacks below.
            KTP2pEngine.getMediaStats(new P2pCallBack<List<MediaStats>>() {
                @Override
                public void onSuccess(List<MediaStats> stats) {

                    if (stats != null && stats.size() > 0) {

                        for (MediaStats mediaStats : stats) {
                        }

                    }

                    if (!isDestroyed()) mHandler.postDelayed(timerTask, 5000);
                }

                @Override
                public void onFailed(int code, String message) {

                    log("err code: " + code + " msg: " + message);

                    if (!isDestroyed()) mHandler.postDelayed(timerTask, 5000);

                }
            });


        }
    };
    /**
     * Added in initKtpParam and removed in onDestroy. Callbacks that touch views wrap the work in
     * runOnUiThread.
     */
    private P2pClientObserverListener p2pClientObserverListener = new P2pClientObserverListener() {
        @Override
        public void onPersonJoin() {

        }

        @Override
        public void onStreamAdd() {


            String endTime = String.valueOf(System.currentTimeMillis());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Hides the loading dialog that publish or callUser may still be showing.
                    hideLoadingDialog();

                    LogUtils.debugInfo("onStreamAdd");


                    // Swaps the calling card shown by initKtpParam for the video layout, then
                    // loads the peer's stream into the full-screen renderer.
                    callViewLayout.setVisibility(View.GONE);
                    videoLayout.setVisibility(View.VISIBLE);

                    fullRenderer.loadOtherStream(new MeetCallBack<Void>(){

                        @Override
                        public void onFailed(int code, String message) {

                        }

                        @Override
                        public void onSuccess(Void result) {

                        }

                    });

                }
            });


        }

        @Override
        public void onPersonLeave() {

            showMessage("对方结束通话");

            LogUtils.debugInfo("对方结束通话");

            // Ends the call the same way as the hang-up buttons: renderers released, engine left,
            // screen finished.
            leaveP2p();

        }

        @Override
        public void onMessageReceived(String fromId, String message) {

            LogUtils.debugErrorInfo("用户id："+fromId+"，消息内容："+message);

            // Messages with no sender id, or sent under this user's own id, are ignored.
            if (!TextUtils.isEmpty(fromId)&&!fromId.equals(myId)){

                if (!TextUtils.isEmpty(message)&&message.contains(onStreamAddTag)){

                    LogUtils.debugErrorInfo("有时间的消息");
                    // Latency is measured from the last publish start. For example, publish at
                    // t=1000 ms and the tagged message at t=3500 ms stores "2500".
                    receiveVideoReplyTime = String.valueOf(System.currentTimeMillis()-sendVideoTime);
                    // updateStatus appends to the current text, so every tagged message adds one
                    // more line.
                    updateStatus();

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

            // Only a message is shown here; the call is not ended, and reconnect progress arrives
            // through onServerReconnect.
            showMessage("网络连接断开");

        }

        @Override
        public void onServerReconnect(boolean isReconnecting, boolean success) {
            LogUtils.debugInfo("reconnect : " + isReconnecting + " result: " + success);

            // A reconnect attempt clears the status text. The final report comes with
            // isReconnecting false, split on success.
            if (isReconnecting) {
                showMessage("网络开始重连");
                runOnUiThread(()->{
                    statusTextView .setText("");
                });
            }

            if (!isReconnecting){
                if (success){
                    showMessage("网络重连成功");
                }else {
                    showMessage("网络重连失败");
                }

            }


        }

        @Override
        public void onFirstVideoFrameRendered(long firstFrameTime) {

            showMessage("视频首帧时间：" + firstFrameTime + "ms");
            // Kept for onConnectionInfo. If connection info arrives after this, its line repeats
            // this time. If it arrives before, it shows 0 ms, the field's default.
            firstFrameRenderTime = firstFrameTime;

            runOnUiThread(() -> {
                statusTextView.setText("视频首帧时间：" + firstFrameTime + "ms" + " 连接类型: " + connectType);
            });
            Log.d("PerformanceTest", "视频首帧时间：" + firstFrameTime + "ms");

        }

        @Override
        public void onConnectionInfo(String connectionInfo) {

            // Stored so onFirstVideoFrameRendered can include the connection type when it rebuilds
            // the same line.
            connectType = connectionInfo;
            runOnUiThread(() -> {
                statusTextView.setText("视频首帧时间：" + firstFrameRenderTime + "ms" + " 连接类型: " + connectType);
            });

        }

        @Override
        public void onVideoFrameLoss(String userId) {

            LogUtils.debugInfo("[" + userId + "] onVideoFrameLoss");

            runOnUiThread(() -> {
                // Fires when no frame arrived within the 1 s threshold set in initKtpParam.
                showMessage("网络质量较差");
            });

        }

        @Override
        public void onSessionClose(String peerId, String reason) {

            LogUtils.debugInfo("[" + peerId + "] onSessionClose: " + reason);

            runOnUiThread(() -> {
                showMessage(reason);
            });

            // Unlike onPersonLeave, this finishes without leaveP2p. The renderers are then
            // released by onRelease inside onDestroy.
            finish();

        }
    };

    /**
     * Holds the other party's id. initDataPre replaces it when the intent carries "otherName", and
     * callUser passes it as both id and name of the callee.
     */
    private String licence="YOUR_LICENCE_KEY";
    private String userId;
    private String token;
    private String userName;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the display on for as long as this window is shown, so the call is not interrupted
        // by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Starts the setup chain: initDataPre, then callUser, then getCpuInfo, then initKtpParam,
        // then publish.
        initDataPre();
    }

    private void initKtpParam() {

        this.joinTime = System.currentTimeMillis();

        // The empty check keeps substring from throwing. For a name such as "xyz", the round head
        // shows "x".
        if (!TextUtils.isEmpty(otherName)) {

            callViewHead.setText(otherName.substring(0, 1));
            callViewName.setText(otherName);

        }

        callViewLayout.setVisibility(View.VISIBLE);
        videoLayout.setVisibility(View.GONE);

        statusTextView.setTextColor(Color.RED);

        PerformanceUtils.getInstance().start(0, 5 * 1000);

        //设置视频丢帧判定，超过该设置多少时间没有收到视频帧就认为视频的质量较差
        KTP2pEngine.setVideoFrameLossThreshold(1 * 1000);

        // Registered before publish is started at the end of this method.
        KTP2pEngine.addP2PListener(p2pClientObserverListener);


        fullRenderer.setName(otherName);
        mineRenderer.setName(myName);
        mineRenderer.setZOrderMediaOverlay(true);
        // The local view, camera switch and mic button stay hidden until publish succeeds and
        // shows them again.
        mineRenderer.setVisibility(View.GONE);
        switchCameraBtn.setVisibility(View.GONE);
        llSilience.setVisibility(View.GONE);
        KTP2pEngine.initAudioMonitor(this);

        // The call starts with camera and mic off, so publish sends both flags as false.
        isOpenVideo = false;
        isOpenAudio = false;
        dealRemoteVideoView(isOpenRemoteVideo);
        dealRemoteSilienceView(isOpenRemoteAudio);
        // Must exist before publish, because publish's success callback posts timerTask to this
        // handler. onDestroy checks it for null because it is set only here.
        mHandler = new Handler(getMainLooper());

        publish();

    }


    private void setStatus(double cpu, long mem, int battery) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtils.debugErrorInfo("总的内存："+CommonUtils.getFileSizeDescription(totalMem));
                LogUtils.debugErrorInfo("总的内存1："+totalMem);
                LogUtils.debugErrorInfo("进入前的剩余内存："+lastMem);
                LogUtils.debugErrorInfo("当前实时剩余内存："+mem);
                LogUtils.debugErrorInfo("实际占用内存："+(lastMem-mem));

                String printStr = "";

                printStr += "P2P接通时间：" + generateTime(System.currentTimeMillis() - joinTime) + "\n";

                printStr += "当前的分辨率：" + resoultion + "\n";
                printStr += "当前的帧率：" + fps + "\n";

                if (cpu != 0) {
                    printStr += "当前的cpu：" + (cpu - lastCpu) + "% \n";
                }

                if (mem != 0 && (lastMem - mem) > 0) {
                    printStr += "当前的使用内存率：" + ((lastMem - mem) * 1.0 / totalMem * 100) + "% \n";
                }

                if (battery != 0) {
                    printStr += "损耗的电量：" + (lastBattery - battery) + "% \n";
                }

                if (!TextUtils.isEmpty(receiveVideoReplyTime)){
                    printStr+="推送视频到对方接收到的的时间："+receiveVideoReplyTime+"ms \n";

                }

                statusTextView.setText(printStr);


            }
        });


    }

    /**
     * Checks run in order 480, then 720, then 1080. The default "1080P" maps to HD1080P, while
     * null, empty or unmatched text keeps Standard.
     */
    private VideoContants.VideoProfileType getVideoProfileType() {


        VideoContants.VideoProfileType profileType = VideoContants.VideoProfileType.Standard;
        if (!TextUtils.isEmpty(resoultion)) {

            if (resoultion.contains("480")) {
                profileType = VideoContants.VideoProfileType.Standard;

            } else if (resoultion.contains("720")) {
                profileType = VideoContants.VideoProfileType.HD720P;
            } else if (resoultion.contains("1080")) {
                profileType = VideoContants.VideoProfileType.HD1080P;

            }

        }

        return profileType;

    }

    /**
     * Parses fps as an integer; "30" gives 30. A null or non-numeric value throws inside the try,
     * is printed, and 5 is returned.
     */
    public int getFps() {
        int result = 5;
        try {

            result = Integer.valueOf(fps);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;

    }


    /**
     * Splits milliseconds into hours, minutes and seconds. 3725000 ms becomes 3725 s and formats
     * as "01时02分05秒". 125000 ms has no hours and gives "02分05秒". Hours are not wrapped, so 25
     * hours prints as 25.
     */
    public static String generateTime(long time) {

        int totalSeconds = (int) (time / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return hours > 0 ? String.format("%02d时%02d分%02d秒", hours, minutes, seconds) : String.format("%02d分%02d秒", minutes, seconds);

    }

    /**
     * Appends rather than replaces, keeping whatever the status view already shows and adding the
     * latency line.
     */
    private void updateStatus() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (!TextUtils.isEmpty(receiveVideoReplyTime)){
                    statusTextView.setText(statusTextView.getText()+"推送视频到对方接收到的的时间："+receiveVideoReplyTime+"ms \n");
                }


            }
        });


    }


    /**
     * One handler for all control buttons. Each toggle calls the engine first, then flips its flag
     * and redraws the matching icon.
     */
    @OnClick({R.id.record_media, R.id.capture_picture, R.id.switch_camera_btn,R.id.ll_hook,R.id.ll_silience, R.id.ll_video,R.id.ll_call_hook,R.id.ll_remote_silience, R.id.ll_remote_video})
    public void clickView(final View view) {

        switch (view.getId()) {
            case R.id.record_media:

                // The engine's own recording state decides the action, so the label follows it
                // even if a start attempt failed.
                if (KTP2pEngine.isMediaRecording()) {
                    KTP2pEngine.stopMediaRecorder();
                    runOnUiThread(() -> {
                        ((TextView) view).setText("录制");
                    });

                } else {
                    // Files go to the app's external files directory, named by the current
                    // millisecond so repeated recordings do not share a name.
                    KTP2pEngine.startMediaRecorder(getExternalFilesDir(null).getPath() + File.separator + System.currentTimeMillis() + ".mp4", new ActionCallback<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            LogUtils.debugInfo("start media recorder success");
                            showMessage("start media recorder success");
                            runOnUiThread(() -> {
                                ((TextView) view).setText("录制中");
                            });
                        }

                        @Override
                        public void onFailure(KtyError ktyError) {
                            LogUtils.debugInfo("start media recorder fail: " + ktyError.errorMessage);
                            showMessage("start media recorder fail: " + ktyError.errorMessage);
                            runOnUiThread(() -> {
                                ((TextView) view).setText("录制");
                            });
                        }
                    });
                }
                break;
            case R.id.capture_picture:

                // Named by the current millisecond, like recordings, so each capture gets its own
                // file.
                String filePath = getExternalFilesDir(null).getPath() + File.separator + System.currentTimeMillis() + ".jpg";
                KTP2pEngine.captureOneFrame(filePath, 90, new ActionCallback<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        LogUtils.debugInfo("capture one frame success");
                        showMessage("capture one frame success");
                    }

                    @Override
                    public void onFailure(KtyError ktyError) {
                        LogUtils.debugInfo("captrue one frame fail: " + ktyError.errorMessage);
                        showMessage("captrue one frame fail: " + ktyError.errorMessage);
                    }
                });
                break;
            case R.id.switch_camera_btn:

                KTP2pEngine.switchCamera();

                break;
            case R.id.ll_silience:

                // The flag means "currently open": true mutes, false unmutes, and the flag is
                // flipped afterwards.
                if (isOpenAudio) {
                    KTP2pEngine.muteAudio();
                }else {
                    KTP2pEngine.unmuteAudio();
                }
                isOpenAudio=!isOpenAudio;
                dealSilienceView(isOpenAudio);

                break;
            case R.id.ll_hook:
            case R.id.ll_call_hook:
                // Both hang-up buttons share leaveP2p.
                leaveP2p();

                break;
            case R.id.ll_video:

                // Before publish has succeeded, the video button retries publish with the current
                // flags instead of toggling the camera.
                if (isPublish) {

                    if (isOpenVideo) {

                        KTP2pEngine.closeVideo();
                        mineRenderer.loadNoVideoView();

                    } else {

                        // The local renderer is made visible and bound to the local stream before
                        // the engine opens the camera.
                        mineRenderer.setVisibility(View.VISIBLE);
                        mineRenderer.loadLocalStream();
                        KTP2pEngine.openVideo();
                    }
                    isOpenVideo=!isOpenVideo;
                    dealVideoView(isOpenVideo);

                } else {

                    publish();

                }

                break;

            case R.id.ll_remote_silience:
                // Same pattern as the local mic: a true flag means remote audio is playing, so it
                // is muted.
                if (isOpenRemoteAudio) {
                    KTP2pEngine.muteRemoteAudio();
                }else {
                    KTP2pEngine.unmuteRemoteAudio();
                }
                isOpenRemoteAudio=!isOpenRemoteAudio;
                dealRemoteSilienceView(isOpenRemoteAudio);

                break;

            case R.id.ll_remote_video:
                // A true flag means remote video is shown, so it is muted; the flag and icon flip
                // afterwards.
                if (isOpenRemoteVideo){
                    KTP2pEngine.muteRemoteVideo();

                }else {
                    KTP2pEngine.unmuteRemoteVideo();
                }
                isOpenRemoteVideo=!isOpenRemoteVideo;
                dealRemoteVideoView(isOpenRemoteVideo);

                break;

        }

    }

    /**
     * Picks the blue background and video icon when open, red and crossed-out icon when closed;
     * the other three deal methods follow the same pattern.
     */
    public void dealVideoView(boolean isOpen){

        llVideo.setBackgroundResource(isOpen?R.drawable.oval_back_blue:R.drawable.oval_back_red);
        llVideoImage.setImageResource(isOpen?R.drawable.video_main:R.drawable.video_off_main);

    }

    public void dealSilienceView(boolean isOpen){

        llSilience.setBackgroundResource(isOpen?R.drawable.oval_back_blue:R.drawable.oval_back_red);
        llSilienceImage.setImageResource(isOpen?R.drawable.mic_main:R.drawable.mic_close_main);

    }

    public void dealRemoteVideoView(boolean isOpen){

        llRemoteVideo.setBackgroundResource(isOpen?R.drawable.oval_back_blue:R.drawable.oval_back_red);
        llRemoteVideoImage.setImageResource(isOpen?R.drawable.video_main:R.drawable.video_off_main);

    }

    public void dealRemoteSilienceView(boolean isOpen){

        llRemoteSilience.setBackgroundResource(isOpen?R.drawable.oval_back_blue:R.drawable.oval_back_red);
        llRemoteSilienceImage.setImageResource(isOpen?R.drawable.mic_main:R.drawable.mic_close_main);

    }


    /**
     * Releases renderers before leaving the engine, then finishes. onDestroy calls onRelease
     * again.
     */
    private void leaveP2p() {

        LogUtils.debugInfo("leave p2p");

        onRelease();
        KTP2pEngine.leave();

        finish();

    }

    /**
     * Both initKtpParam and the video button call this. It stamps sendVideoTime, shows the loading
     * dialog and builds publish parameters from the current flags, resolution and fps.
     */
    private void publish() {

        sendVideoTime=System.currentTimeMillis();

        showLoadingDialog();

        AudioVideoP2pParam audioVideoP2pParam = new AudioVideoP2pParam();
        audioVideoP2pParam.setCameraFront(true);
        // getFps falls back to 5 if fps cannot be parsed.
        audioVideoP2pParam.setFrameRate(getFps());
        audioVideoP2pParam.setVideoProfileType(getVideoProfileType());
        audioVideoP2pParam.setOpenAudio(isOpenAudio);
        audioVideoP2pParam.setOpenVideo(isOpenVideo);

        KTP2pEngine.publishVideo(this, audioVideoP2pParam, new P2pCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {

                // Set before the UI update so a video-button press after this point toggles the
                // camera.
                isPublish = true;
                LogUtils.debugInfo("publish video success");

                // Starts the stats loop 1 s after publishing; timerTask then reschedules itself
                // every 5 s.
                mHandler.postDelayed(timerTask, 1000);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideLoadingDialog();
                        dealSilienceView(isOpenAudio);
                        dealVideoView(isOpenVideo);
                        if (isOpenVideo) {
                            mineRenderer.setVisibility(View.VISIBLE);
                            mineRenderer.loadLocalStream();
                        } else {
                            // With the camera off, the local renderer shows its no-video view
                            // instead of a stream.
                            mineRenderer.loadNoVideoView();

                        }
                        switchCameraBtn.setVisibility(View.VISIBLE);
                        llSilience.setVisibility(View.VISIBLE);

                    }
                });


            }

            @Override
            public void onFailed(int i, String s) {

                LogUtils.debugInfo("publish p2p 失败---》" + i + "," + s);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // On failure the local view is cleared and hidden. isPublish stays false,
                        // so the video button can retry.
                        hideLoadingDialog();

                        mineRenderer.loadNoVideoView();
                        mineRenderer.setVisibility(View.GONE);

                    }
                });


            }
        });
    }

    /**
     * Null checks allow this to run before views are bound. Both leaveP2p and onDestroy call it.
     */
    private void onRelease() {
        if (mineRenderer != null) {
            mineRenderer.release();
        }
        if (fullRenderer != null) {
            fullRenderer.release();
        }
    }


    @Override
    protected int getContentViewId() {
        return R.layout.activity_p2p_video;
    }

    @Override
    public void onBackPressed() {
        // Back leaves the call through leaveP2p instead of the default back action.
        leaveP2p();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debugInfo("onDestroy");

        KTP2pEngine.deinitAudioMonitor();
        // Removing the listener stops engine callbacks from reaching this finished screen.
        KTP2pEngine.removeP2PListener(p2pClientObserverListener);

        // mHandler is only created once the call has been set up
        if (mHandler != null) {
            // Drops any pending stats run. timerTask's own isDestroyed check stops a run that was
            // already executing.
            mHandler.removeCallbacks(timerTask);
        }

        // Stops the helper started in initKtpParam; CpuUtil's thread from getCpuInfo is stopped
        // just below.
        PerformanceUtils.getInstance().stop();

        onRelease();

        CpuUtil.getInstance().stopThread();

        //注销耳机的监听
        if (mHeadsetReceiverTag && headsetReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered, so each tag guards its call and is cleared first.
            mHeadsetReceiverTag = false;
            unregisterReceiver(headsetReceiver);
        }

        //注销蓝牙耳机的监听
        if (mBluetoothReceiverTag && bluetoothReceiver != null) {
            mBluetoothReceiverTag = false;
            unregisterReceiver(bluetoothReceiver);
        }

        SpeakerUtil.closeSpeaker(mContext);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binds the @BindView fields and @OnClick handler to the layout.
        ButterKnife.bind(this);
    }

    /**
     * Reads the launch extras "myName", "myId", "otherName" and "token", fills in defaults, sets
     * the signaling host and starts the call.
     */
    private void initDataPre(){

        userName = getIntent().getStringExtra("myName");
        userId = getIntent().getStringExtra("myId");
        // the callee chosen on the settings screen
        if (getIntent().hasExtra("otherName")) {
            licence = getIntent().getStringExtra("otherName");
        }
        token=getIntent().getStringExtra("token");

        if (userName==null){

            // Without a "myName" extra, the fixed name "ktp2ptest" is used.
            userName="ktp2ptest";

        }
        // the own tile shows the caller's name
        myName = userName;

        if (userId==null){

            // Without a "myId" extra, a random UUID is used, so each launch joins under a new id.
            userId= UUID.randomUUID().toString();

        }

        // The signaling host comes from a string resource and is set before callUser contacts the
        // engine.
        KTP2pEngine.setSignalingHost(getString(R.string.p2p_signaling_host));

        callUser();

    }

    private void callUser() {

        // The dialog stays up through the call and the CPU sample. It is hidden in getCpuInfo's
        // callback or on failure here.
        showLoadingDialog();

        P2pUserBean my = new P2pUserBean(userId, userName);
        // The callee uses the same value for id and name.
        P2pUserBean other = new P2pUserBean(licence,licence);

        KTP2pEngine.callUser(mContext, my, other, P2pJoinType.called,P2pSignalType.RTOS_TYPE, new P2pCallBack<Void>() {
            @Override
            public void onSuccess(Void data) {
                // On success the call UI is not built here; it waits for the baseline sample in
                // getCpuInfo.
                getCpuInfo( my,  other, P2pJoinType.called);
            }

            @Override
            public void onFailed(int code, String message) {

                // On failure the loading dialog is hidden and a message shown. No call UI is
                // built, so the screen stays on its initial layout.
                hideLoadingDialog();

                showMessage("呼叫失败： " + message);
                log(code, message);
                PerformanceUtils.getInstance().start(0, 0);

            }
        });

    }

    /**
     * Takes one CPU, memory and battery sample on CpuUtil's worker. When it reports back, the
     * UI-thread block stores the baseline, reads resolution and fps, and runs initKtpParam. The
     * call UI is therefore built only after this sample arrives.
     */
    private void getCpuInfo(P2pUserBean my, P2pUserBean other, P2pJoinType p2pJoinType) {

        // 开启子线程获取cpu信息，获取到会回调
        CpuUtil.getInstance().init(this);

        CpuUtil.getInstance().setCallBack(new CpuUtil.CpuCallBack() {
            @Override
            public void onResult(double cpu, long mem, int battery) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        hideLoadingDialog();
                        otherName = other.getUserName();
                        // Keeps the numeric value of the join type passed in; callUser passes
                        // called.
                        joinType = p2pJoinType.value;

                        lastCpu = cpu;
                        lastMem = mem;
                        lastBattery = battery;
                        // Extras are read here rather than in initDataPre, so the defaults "1080P"
                        // and "30" apply only when the extras are absent.
                        resoultion = getIntent().hasExtra("resoultion") ? getIntent().getStringExtra("resoultion") : "1080P";
                        fps = getIntent().hasExtra("fps") ? getIntent().getStringExtra("fps") : "30";

                        // Must run after resoultion and fps are set, since it ends by calling
                        // publish, which reads both.
                        initKtpParam();

                    }
                });

            }
        });
        // The callback is set before the sample starts, so the result cannot arrive before a
        // receiver exists.
        CpuUtil.getInstance().startOnce();

    }
}
