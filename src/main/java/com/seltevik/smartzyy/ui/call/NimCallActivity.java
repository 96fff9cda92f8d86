/*
 * Runs the door-intercom video call screen in two modes: a ring from a gate (AppRingOut) that the
 * user can answer, and an incoming AVChatData call that goes straight to AVChatUI. In ring-out
 * mode it plays the ringer, retries loading the visitor image and arms a wait timer that hangs up
 * if nobody answers. Answering stops that timer and starts a 55-second talk timer. toShowDialog
 * turns a door-open result into either an offline dialog or a face-check dialog, driven by a
 * WebSocket and a countdown that share the is_count and openDoorCallBack flags. Most exits end in
 * mAvChatUI.onHangUp, and onDestroy cancels the three timers, unregisters the AV state observer
 * and closes the socket if a face-check dialog was built.
 */
package com.seltevik.smartzyy.ui.call;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.AVChatStateObserver;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;
import com.seltevik.baselibrary.dialog.AlertDialog;
import com.seltevik.baselibrary.ioc.FindById;
import com.seltevik.baselibrary.ioc.OnClick;
import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.base.BaseMvpActivity;
import com.seltevik.smartzyy.common.open.OpenContract;
import com.seltevik.smartzyy.common.open.OpenDoorPresenter;
import com.seltevik.smartzyy.common.open.OpenResult;
import com.seltevik.smartzyy.common.web.MyActivityManager;
import com.seltevik.smartzyy.socket.SocketManagerImpl;
import com.seltevik.smartzyy.socket.myinterface.SocketCallBackListener;
import com.seltevik.smartzyy.ui.call.model.AppRingOut;
import com.seltevik.smartzyy.ui.main.KeyBean;
import com.seltevik.smartzyy.ui.main.KeyOrderManager;
import com.seltevik.smartzyy.ui.main.MainActivity;
import com.seltevik.smartzyy.util.FrescoHelper;
import com.seltevik.smartzyy.util.PermissionUtils;
import com.seltevik.smartzyy.util.SystemUtil;
import com.seltevik.smartzyy.util.qrcode.QrcodeScannerActivity;

import java.util.List;
import java.util.Map;

/**
 * Nim呼叫来电
 */
public class NimCallActivity extends BaseMvpActivity<CallPresenter> implements OpenContract.View, AVChatUI.AVChatListener, AVChatStateObserver , NimCallView{
    private static final String TAG = "NimCallActivity";
    /**
     * 呼出
     */
    private static final int CALL_TYPE_RING_OUT = 1001;
    /**
     * 接听
     */
    private static final int CALL_TYPE_ANSWER = 1002;

    /**
     * Extra keys: a ring-out intent carries a parcelable AppRingOut, an answer intent carries a
     * serializable AVChatData, and both carry the call type.
     */
    private static final String INTENT_APP_RING_OUT = "intent_app_ring_out";
    private static final String INTENT_CALL_TYPE = "intent_call_type";
    private static final String INTENT_AVCHAT_DATA = "intent_avchat_data";

    @FindById(R.id.count_down_tv)
    private TextView mTvTime;
    @FindById(R.id.call_indicator_iv)
    private ImageView mCallIndicatorIv;
    @FindById(R.id.visitor_capture_iv)
    private SimpleDraweeView mIvAvatar;
    @FindById(R.id.caller_zone_tv)
    private TextView mCallerZoneTv;
    @FindById(R.id.caller_gate_tv)
    private TextView mCallerGateTv;
    /**
     * Banner shown by onUserLeave just before the delayed hang-up.
     */
    @FindById(R.id.peer_hangup_rl)
    private RelativeLayout mPeerHangupRl;
    /**
     * Container handed to AVChatUI, which draws the call into it.
     */
    @FindById(R.id.rl_call)
    private RelativeLayout mRlCall;
    /**
     * Shown only in ring-out mode and hidden again by onAnswerCall.
     */
    @FindById(R.id.answer_tv)
    private TextView mAnswerTv;

    private AppRingOut mAppRingOut;
    /**
     * Holds CALL_TYPE_RING_OUT or CALL_TYPE_ANSWER. It picks the branch in updateUIByCallType and
     * decides whether onUserJoined opens the large preview.
     */
    private int mCallType;
    private AVChatData mAVChatData;
    private AVChatUI mAvChatUI;
    /**
     * 接通倒计时,超时自动挂断
     */
    private CountDownTimer mCallCountDown;
    /**
     * 开门超时，对方未开门，自动挂断
     */
    private CountDownTimer mCallInWaitCountDown;
    /**
     * 图片加载次数，否则强制停止
     */
    private static final int MAX_LOAD_CAPTURE_COUNT = 10;
    /**
     * Counts avatar load attempts by the delayed runnable in updateUIByCallType; retries stop once
     * it reaches MAX_LOAD_CAPTURE_COUNT.
     */
    private int mLoadCount;
    /**
     * Offline dialog built by showOfflineDialog; both of its buttons dismiss it.
     */
    private AlertDialog mAlertDialog;
    private TextView offline_cancle;
    private TextView offline_scan;

    /**
     * Builds the intent for a gate ring. The call type is set to ring-out, so the answer button
     * and wait timer are used.
     */
    public static Intent buildCallIntent(Context context, AppRingOut message) {
        Intent intent = new Intent(context, NimCallActivity.class);
        intent.putExtra(INTENT_APP_RING_OUT, message);
        intent.putExtra(INTENT_CALL_TYPE, CALL_TYPE_RING_OUT);
        return intent;
    }

    /**
     * Builds the intent for an incoming AV call. No AppRingOut is attached, so mAppRingOut stays
     * null in this mode.
     */
    public static Intent buildAnswerIntent(Context context, AVChatData chatData) {
        Intent intent = new Intent(context, NimCallActivity.class);
        intent.putExtra(INTENT_CALL_TYPE, CALL_TYPE_ANSWER);
        intent.putExtra(INTENT_AVCHAT_DATA, chatData);
        return intent;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
    }

    /**
     * With no intent, every field keeps its default, so mCallType is 0 and updateUIByCallType
     * takes the answer branch. A present intent without the type extra falls back to ring-out.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mAppRingOut = intent.getParcelableExtra(INTENT_APP_RING_OUT);
        mCallType = intent.getIntExtra(INTENT_CALL_TYPE, CALL_TYPE_RING_OUT);
        mAVChatData = (AVChatData) intent.getSerializableExtra(INTENT_AVCHAT_DATA);
    }

    /**
     * Order matters. The intent is read first because updateUIByCallType reads mCallType and
     * mAppRingOut, and AVChatUI is built before it because both branches call into mAvChatUI. The
     * observer registered here is removed in onDestroy.
     */
    @Override
    protected void initData() {
        getIntentData();
        mIsNimCalling = true;
        mAvChatUI = new AVChatUI(NimCallActivity.this, mRlCall, this, NimCallActivity.this);

        AVChatManager.getInstance().observeAVChatState(this, true);
        updateUIByCallType(mCallType);
        // The listener ignores the audio permission result; the call goes on whether or not it is
        // granted.
        new PermissionUtils().checkAudio(NimCallActivity.this, new PermissionUtils.PermissionListener() {
            @Override
            public void onPermissionResult(boolean granted) {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reacts only to request code 3002 with a single denied result, showing a long toast; any
        // other request passes through unchanged.
        if (requestCode == 3002 && grantResults.length == 1 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, getString(R.string.if_you_refuse_audio_permission_you_will_not_use_audio_normally), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Ring-out shows the answer button, fills in zone and gate labels, schedules the avatar load,
     * starts the ringer and wait timer, and logs in to NIM if needed. Answer mode gives the
     * AVChatData to AVChatUI and puts it in the incoming video state.
     */
    private void updateUIByCallType(int callType) {
        if (callType == CALL_TYPE_RING_OUT) {
            mAnswerTv.setVisibility(View.VISIBLE);
            // A timed-out ring is hung up at once; nothing below is set up for it.
            if (mAppRingOut != null && NimCallHelper.getInstance().isCallTimeOut(mAppRingOut)) {
                Log.d(TAG, "timeout");
                //呼叫已超时
                mAvChatUI.onHangUp();
                return;
            }
            // The gate name must hold exactly one space to be split, e.g. "A1 Gate3" gives zone
            // "A1" and gate "Gate3". Names with no space or with several spaces leave both labels
            // as they are.
            String[] ss = mAppRingOut.getGateName().split(" ");
            Log.d(TAG, "mAppRingOut.getGateName() = " + mAppRingOut.getGateName());
            if (ss.length == 2) {
                mCallerZoneTv.setText(ss[0]);
                mCallerGateTv.setText(ss[1]);
            }

            Log.d(TAG, "call avatar : " + mAppRingOut.getUserAvatarUrl());
            // First attempt runs after 1 s, then every 500 ms while the view is too narrow.
            // mLoadCount reaches 10 on the tenth run (at about 5.5 s) and no further retry is
            // posted. onPause, uiExit and onAnswerCall clear mHandler and end the retries early.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        mLoadCount++;
                        int w = mIvAvatar.getWidth();
                        int h = mIvAvatar.getHeight();
                        // The image is loaded only once the avatar is wider than half the window,
                        // e.g. wider than 540 px on a 1080 px decor view. The measured width and
                        // height are passed so Fresco resizes the image to fit.
                        if (mIvAvatar.getWidth() > getWindow().getDecorView().getWidth() / 2) {
                            FrescoHelper.loadResizeImage(mIvAvatar, Uri.parse(mAppRingOut.getUserAvatarUrl()), w, h);
                        } else {
                            //avatar 由于未知原因没有宽，尝试重新加载
                            if (mLoadCount < MAX_LOAD_CAPTURE_COUNT) {
                                mHandler.postDelayed(this, 500);
                            }
                        }
                        Log.d(TAG, "avatar width = " + w + " ; window width=" + getWindow().getDecorView().getWidth());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, 1000);

            // The ringer keeps playing until onAnswerCall stops it. The wait timer hangs up if the
            // user never answers.
            AVChatSoundPlayer.instance().play(AVChatSoundPlayer.RingerTypeEnum.RING);
            startCallWaitCountDown();

            // Without a NIM login, answering could not place the outgoing video call, so a login
            // is started here with no callback.
            if (NIMClient.getStatus() != StatusCode.LOGINED) {
                Log.d(TAG, "status != logined");
                NimCallHelper.getInstance().login(null);
                Log.d(TAG, "do login");
            }

        } else {
            // The data must be set before the state change and onReceive, which act on that call.
            mAvChatUI.setAVChatData(mAVChatData);
            mAvChatUI.onCallStateChange(CallStateEnum.INCOMING_VIDEO_CALLING);
            mAvChatUI.onReceive();
        }
    }

    //门禁响应超时倒计时
    private void startCallWaitCountDown() {
        if (mCallInWaitCountDown != null) {
            mCallInWaitCountDown.cancel();
            mCallInWaitCountDown = null;
        }
        if (mCallInWaitCountDown == null) {
            Log.d(TAG, "startCallWaitCountDown START");
            // The length comes from NimCallHelper for this ring, so a ring that is already partly
            // elapsed gets a shorter wait. The per-second ticks do nothing.
            mCallInWaitCountDown = new CountDownTimer(NimCallHelper.getInstance().getCallTimeOutRelease(mAppRingOut), 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    if (mAvChatUI != null) {
                        Log.d(TAG, "startCallWaitCountDown END");
                        Log.d(TAG, "hangup");
                        mAvChatUI.onHangUp();
                    }
                }
            };
        }
        mCallInWaitCountDown.start();
    }

    /**
     * Cancels the timer but keeps the reference, so a later startCallWaitCountDown cancels it
     * again and replaces it.
     */
    private void stopCallWaitCountDown() {
        if (mCallInWaitCountDown != null) {
            mCallInWaitCountDown.cancel();
        }
    }

    private void checkNetStatus() {
        SystemUtil.checkNetworkConnection(this);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_call);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected CallPresenter createPresenter() {
        return new CallPresenter();
    }

    /**
     * Clears mIsNimCalling and the AV state observer, then cancels the talk, wait and face-check
     * timers so none can hang up or change text after the screen is gone.
     */
    @Override
    protected void onDestroy() {
        mIsNimCalling = false;
        AVChatManager.getInstance().observeAVChatState(this, false);
        if (mCallCountDown != null) {
            mCallCountDown.cancel();
        }
        stopCallWaitCountDown();
        // the face check's countdown and socket end with the screen
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // Drops any pending 5 s socket close on myHandler; the socket is closed directly below
        // instead when a face-check dialog was built.
        myHandler.removeCallbacksAndMessages(null);
        if (openAlertDialog != null) {
            SocketManagerImpl.getInstance().closeWebSocket();
        }
        super.onDestroy();
        Log.d(TAG, "onDestroy");
        // Removes this screen from MyActivityManager's stack and clears MainActivity.CHECK_RING,
        // which onResume and the hang-up click also clear.
        MyActivityManager.getInstance().popOneActivity(this);
        MainActivity.CHECK_RING = false;
    }

    @OnClick({2131230770, 2131230970, 2131231415})
    private void onClick(View view) {
        // The hang-up and platform-reject ids share one branch through case fall-through.
        switch (view.getId()) {
            case R.id.answer_tv:
                //接通电话
                if (mAppRingOut != null) {
                    // Answering places an outgoing video call to the gate's AV id, then switches
                    // the UI and timers to the talk state and tells the presenter the call was
                    // picked up.
                    mAvChatUI.outGoingCalling(mAppRingOut.getGateAvId(), AVChatType.VIDEO);
                }
                onAnswerCall();
                getPresenter().ringUp();
                break;
            case R.id.hangup_tv:
                //拒绝呼叫
            case R.id.tvAppCallPlatformReject:
                // The presenter is told first, then the local call is torn down.
                getPresenter().hangUp();
                mAvChatUI.onHangUp();
                MainActivity.CHECK_RING = false;
                break;
            case R.id.tvDirectOpenDoor:
                //直接开门
                // a face check's outcome is counted on this gate's key
                List<KeyBean> keys = new KeyOrderManager().getKey(mAppRingOut.getDeviceId());
                // Keeps the first key for this device, or null when there is none; a null key
                // means no abnormal-open count is sent later.
                keyBean = keys.isEmpty() ? null : keys.get(0);
                // A local presenter with this screen as its view; it is separate from the
                // openDoorPresenter field, which toShowDialog creates later.
                OpenDoorPresenter openDoorPresenter = new OpenDoorPresenter(this);
                openDoorPresenter.openDoor(mAppRingOut.getDeviceId());
                break;
        }
    }

    /**
     * Clears pending mHandler work, such as avatar retries or a delayed hang-up, before finishing,
     * so none runs against a closing screen.
     */
    @Override
    public void uiExit() {
        Log.d(TAG, "on ui exit");
        mHandler.removeCallbacksAndMessages(null);
        finish();
    }

    /**
     * Asks for camera permission and closes the screen if it is refused.
     */
    @Override
    public void showNoCameraPermissionView() {
        new PermissionUtils().checkCamera(NimCallActivity.this, new PermissionUtils.PermissionListener() {
            @Override
            public void onPermissionResult(boolean granted) {
                if (!granted) {
                    finish();
                }
            }
        });
    }

    /**
     * Clearing mHandler drops any avatar retry and any pending delayed hang-up, such as the 1.5 s
     * one from onUserLeave.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MainActivity.CHECK_RING = false;
    }

    /**
     * 接通电话
     */
    private void onAnswerCall() {
        AVChatSoundPlayer.instance().stop();
        mIvAvatar.setVisibility(View.GONE);
        mHandler.removeCallbacksAndMessages(null);
        mCallIndicatorIv.setBackgroundResource(R.color.callIndicatorAnswer);
        mAnswerTv.setVisibility(View.GONE);
        stopCallWaitCountDown();
        startCallCountDown();
    }

    /**
     * 通话倒计时,显示剩余秒数
     */
    private void startCallCountDown() {
        Log.d(TAG, "start tick");
        // Runs 55 s with 1 s ticks and hangs up on finish. Each call creates a new timer and
        // overwrites mCallCountDown.
        mCallCountDown = new CountDownTimer(55 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.d(TAG, "tick = " + (millisUntilFinished / 1000));
                // Whole seconds left by integer division, e.g. 54 999 ms shows "54s". The text is
                // set through postDelay with zero delay, naming setText and its CharSequence
                // parameter type.
                postDelay(mTvTime, "setText", 0, new Class[]{CharSequence.class}, (millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                //超时自动挂断
                if (mAvChatUI != null) {
                    mAvChatUI.onHangUp();
                }
            }
        };
        mCallCountDown.start();
    }

    @Override
    public void onCallEstablished() {
        // Marks the call as established on AVChatUI through its shared atomic flag.
        mAvChatUI.isCallEstablish.set(true);
    }

    @Override
    public void onUserJoined(String account) {
        // Only ring-out calls open the large preview when the peer joins; answer-mode calls leave
        // it to AVChatUI.
        if (mCallType == CALL_TYPE_RING_OUT) {
            mAvChatUI.initLargePreviewSurface();
        }
    }

    @Override
    public void onUserLeave(String account, int event) {
        Log.d(TAG, "onUserLeave,account=" + account + ";;event=" + event);
        // Shows the peer-hang-up banner for 1.5 s before tearing down, so the user sees why the
        // call ended.
        mPeerHangupRl.setVisibility(View.VISIBLE);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAvChatUI.onHangUp();
            }
        }, 1500);
    }

    @Override
    public void onLeaveChannel() {
        Log.d(TAG, "onLeaveChannel");
    }

    @Override
    public void onProtocolIncompatible(int status) {
        Log.d(TAG, "onProtocolIncompatible,status=" + status);
    }

    @Override
    public void onDisconnectServer(int code) {
        Log.d(TAG, "onDisconnectServer");
    }

    @Override
    public void onNetworkQuality(String account, int quality, AVChatNetworkStats stats) {
    }


    /**
     * Hangs up on the UI queue and tells the presenter to hang up; the door result itself is not
     * inspected here.
     */
    @Override
    public void onOpenSuccess(OpenResult result) {
        //销毁网关呼叫页面
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAvChatUI.onHangUp();
            }
        });
        getPresenter().hangUp();
    }

    @Override
    public void onOpenFailed(KeyBean keyBean) {

    }

    /**
     * The remaining AVChatStateObserver callbacks either do nothing or only log.
     */
    @Override
    public void onAudioDeviceChanged(int device) {

    }

    @Override
    public void onConnectionTypeChanged(int netType) {

    }

    @Override
    public void onSessionStats(AVChatSessionStats sessionStats) {

    }

    @Override
    public void onLiveEvent(int event) {

    }

    @Override
    public void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy) {

    }

    @Override
    public boolean onAudioFrameFilter(AVChatAudioFrame frame) {
        return false;
    }

    @Override
    public void onAudioMixingEvent(int event) {

    }

    @Override
    public void onVideoToAudio() {

    }

    @Override
    public void onAudioToVideo() {

    }

    @Override
    public boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput) {
        return false;
    }

    @Override
    public void onVideoFpsReported(String account, int fps) {
        Log.d(TAG, "onVideoFpsReported");
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {

    }

    @Override
    public void onFirstVideoFrameAvailable(String account) {
        Log.d(TAG, "onFirstVideoFrameAvailable");
    }

    @Override
    public void onFirstVideoFrameRendered(String account) {
        Log.d(TAG, "onFirstVideoFrameRendered");
    }

    @Override
    public void onVideoFrameResolutionChanged(String account, int width, int height, int rotate) {

    }

    @Override
    public void onAudioRecordingCompletion(String filePath) {

    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
    }

    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {
    }

    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int i) {

    }

    @Override
    public void onDeviceEvent(int code, String desc) {
        Log.d(TAG, "onDeviceEvent,code=" + code + ";;desc=" + desc);
    }

    /**
     * Overridden empty, so the back key does not leave the call. The screen closes through uiExit
     * or a refused camera permission.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Face-check session state, filled from the open-door result in toShowDialog. wsip ends up as
     * "host:port" for the WebSocket.
     */
    private String wsip = null;
    private String port = null;
    /**
     * Count of earlier normal face opens; the success text shows it plus one.
     */
    private int user_faceOpen = 0;
    /**
     * Seconds shown in the first face-check hint, before the countdown's first tick replaces them.
     */
    private int boc_sorce = 0;
    /**
     * When "Y", a timed-out face check asks the user to retry; any other value records the attempt
     * as abnormal.
     */
    private String boc_force = null;
    /**
     * Length of the face-check countdown in seconds.
     */
    private int boc_timeout = 0;
    private TextView open_state_tip = null;
    private TextView door_state = null;
    private ProgressBar door_state_progress = null;
    private ImageView door_state_img = null;
    private ImageView iv_alert_ad_close = null;
    private CountDownTimer countDownTimer = null;
    /**
     * Set once any socket text message arrives. It tells the countdown's onFinish whether the gate
     * answered in time.
     */
    private boolean openDoorCallBack = false;
    /**
     * True only while the face-check countdown runs; a socket message that arrives while it is
     * false counts as abnormal.
     */
    private boolean is_count = false;
    /**
     * A non-null value means a face-check dialog was built, which is the condition for closing the
     * socket in onDestroy and after the countdown.
     */
    private AlertDialog openAlertDialog;
    private OpenDoorPresenter openDoorPresenter;
    /**
     * Delayed socket closes are posted here, not on mHandler, so onPause's clearing of mHandler
     * does not drop them. onDestroy clears this handler.
     */
    Handler myHandler = new Handler();
    private KeyBean keyBean = null;

    /**
     * Handles a door-open result on the UI thread. Code 404 and a null result hang up. Code 200
     * with an offline device shows the offline dialog, and an online device starts the face check.
     * Any other code, or 200 with no data, leaves the screen unchanged.
     */
    public void toShowDialog(final OpenResult dataJson) {
        Log.d(TAG, "onOpenSuccess");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (dataJson != null) {
                    if (dataJson.getCode() == 404) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAvChatUI.onHangUp();
                            }
                        });
                        return;
                    }
                    if (dataJson.getCode() == 200) {
                        OpenResult.DataBean dataBean = dataJson.getData();
                        if (dataBean != null) {
                            String onLine = dataBean.getOnline(); // 是否在线
                            // The device counts as online only for exactly "Y"; null, "N" or
                            // anything else shows the offline dialog.
                            if (!"Y".equals(onLine)) {
                                showOfflineDialog();
                            } else {
                                // The dialog must exist first, because the hint, timer and socket
                                // callbacks write into its views.
                                CreateOpenDoorDialog();
                                OpenResult.OpenFace openFaceResult = dataBean.getOpenface();
                                if (openFaceResult != null) {
                                    port = openFaceResult.getPort() + "";
                                    // The gate's host and port are joined with a colon, e.g. port
                                    // 9000 gives "host:9000", and startWebSocket later connects
                                    // there.
                                    wsip = openFaceResult.getWsip() + ":" + port;
                                    user_faceOpen = openFaceResult.getUser_faceOpen();
                                    boc_sorce = openFaceResult.getBoc_sorce();
                                    boc_force = openFaceResult.getBoc_force();
                                    boc_timeout = openFaceResult.getBoc_timeout();
                                    if (open_state_tip != null)
                                        open_state_tip.setText(Html.fromHtml("请在<font color='#FF8247'>" + boc_sorce + "秒</font>内在门禁前进行人脸检测"));
                                    // Runs boc_timeout seconds with 1 s ticks, e.g. 30 gives 30
                                    // 000 ms. Each tick rewrites the hint with the whole seconds
                                    // left.
                                    countDownTimer = new CountDownTimer(boc_timeout * 1000, 1000) {
                                        @Override
                                        public void onTick(long l) {
                                            open_state_tip.setText(Html.fromHtml("请在<font color='#FF8247'>" + l / 1000 + "秒</font>内在门禁前进行人脸检测"));
                                        }

                                        @Override
                                        public void onFinish() {
                                            // Clearing is_count first makes any later socket
                                            // message count as abnormal in onTextMessage.
                                            is_count = false;
                                            if ("Y".equals(boc_force)) {
                                                // A forced check with no gate reply shows the retry
                                                // prompt and a warning icon instead of the spinner.
                                                if (!openDoorCallBack) {
                                                    door_state.setText("无法检测到人脸,请重试");
                                                    open_state_tip.setText("请在门禁前进行人脸检测");
                                                    door_state.setTextColor(Color.parseColor("#FFAF2F"));
                                                    open_state_tip.setTextColor(Color.parseColor("#FFAF2F"));
                                                    door_state_img.setVisibility(View.VISIBLE);
                                                    door_state_progress.setVisibility(View.GONE);
                                                    door_state_img.setBackgroundResource(R.drawable.tanhao);
                                                }
                                            } else {
                                                // A non-forced check with no reply sends one
                                                // abnormal-open count for the gate key, when one was
                                                // chosen, and says so.
                                                if (!openDoorCallBack) {
                                                    //更新异常行为次数
                                                    if (keyBean != null) {
                                                        openDoorPresenter.updateOpenCount(keyBean.getGate_uid());
                                                    }
                                                    door_state.setText("无法检测到人脸");
                                                    open_state_tip.setText("本次异常行为已记录");
                                                    door_state.setTextColor(Color.parseColor("#FFAF2F"));
                                                    open_state_tip.setTextColor(Color.parseColor("#FFAF2F"));
                                                }
                                            }

                                            // Both outcomes close the socket 5 s later, giving a
                                            // late message time to arrive.
                                            myHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (openAlertDialog != null) {
                                                        SocketManagerImpl.getInstance().closeWebSocket();
                                                    }
                                                }
                                            }, 5000);
                                        }
                                    };
                                    Log.d(TAG, "countDownTimer = "+String.valueOf(countDownTimer));
                                    if (countDownTimer != null) {
                                        countDownTimer.start();
                                        is_count = true;
                                        Log.d(TAG, "countDownTimer OK = " + String.valueOf(countDownTimer));
                                    }
                                    // Reset before the socket starts, so a reply left from an
                                    // earlier check does not count for this one.
                                    openDoorCallBack = false;
                                    // This presenter has no view attached and is only used to send
                                    // abnormal-open counts.
                                    openDoorPresenter = new OpenDoorPresenter(null);

                                    SocketManagerImpl.getInstance().attachView(new SocketCallBackListener() {
                                        @Override
                                        public void onSocketState(boolean b) {
                                            Log.d(TAG, "onSocketState=" + b);
                                            // Only a lost connection changes the UI: it shows a
                                            // red error and suggests retrying or scanning instead.
                                            if (!b) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        open_state_tip.setText("请重试开门或者使用扫码开门");
                                                        door_state.setText("等待信号异常,请重试");
                                                        door_state.setTextColor(Color.parseColor("#FF0000"));
                                                        open_state_tip.setTextColor(Color.parseColor("#777777"));
                                                        door_state_img.setVisibility(View.VISIBLE);
                                                        door_state_progress.setVisibility(View.GONE);
                                                        door_state_img.setBackgroundResource(R.drawable.error_tip);
                                                    }
                                                });
                                            }
                                        }

                                        @Override
                                        public void onTextMessage(String texts) {
                                            Log.d(TAG, "onTextMessage=" + texts);
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // Any text message counts as the gate's reply; its
                                                    // content is only logged.
                                                    openDoorCallBack = true;
                                                    if (!is_count) {
                                                        //更新异常行为次数
                                                        if (keyBean != null) {
                                                            openDoorPresenter.updateOpenCount(keyBean.getGate_uid());
                                                        }
                                                        door_state.setText("无法检测到人脸");
                                                        open_state_tip.setText("本次异常行为已记录");
                                                        door_state.setTextColor(Color.parseColor("#FFAF2F"));
                                                        open_state_tip.setTextColor(Color.parseColor("#FFAF2F"));
                                                    } else {
                                                        open_state_tip.setText("已经连续" + (user_faceOpen + 1) + "次正常开门,请继续保持哦~");
                                                        door_state.setText("人脸检测成功,门已开");
                                                        door_state.setTextColor(Color.parseColor("#7AB43F"));
                                                        open_state_tip.setTextColor(Color.parseColor("#7AB43F"));

                                                        // Cancelling keeps onFinish from overwriting the
                                                        // success text; is_count stays true. The socket
                                                        // still closes 5 s on, as onFinish would.
                                                        countDownTimer.cancel();
                                                        myHandler.postDelayed(SocketManagerImpl.getInstance()::closeWebSocket, 5000);
                                                    }
                                                }
                                            });
                                        }
                                    });
                                    // The gate id, when a key was chosen, is handed to the socket
                                    // manager before connecting.
                                    if (keyBean != null) {
                                        SocketManagerImpl.getInstance().setGate_id(keyBean.getGate_id());
                                    }
                                    SocketManagerImpl.getInstance().startWebSocket(wsip);
                                }
                            }
                        }
                    }
                } else {
                    // A null result means the door opened normally, so the call is torn down.
                    Log.d(TAG, "ZHENGCHANGKAIMEN");
                    //正常打开
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAvChatUI.onHangUp();
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds and shows a face-check dialog that cannot be cancelled and caches its views for
     * toShowDialog's callbacks. Each call replaces openAlertDialog and the cached views.
     */
    private void CreateOpenDoorDialog() {
        openAlertDialog = new AlertDialog.Builder(this).setContentView(R.layout.dialog_opendoor).setDefaultAnimation().setCancelable(false).create();
        open_state_tip = openAlertDialog.findViewById(R.id.open_state_tip);
        door_state = openAlertDialog.findViewById(R.id.door_state);
        door_state_progress = openAlertDialog.findViewById(R.id.door_state_progress);
        door_state_img = openAlertDialog.findViewById(R.id.door_state_img);
        iv_alert_ad_close = openAlertDialog.findViewById(R.id.iv_alert_ad_close);
        openAlertDialog.show();

        iv_alert_ad_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing ends everything at once: the countdown is cancelled so onFinish cannot
                // write to the hidden dialog, the socket is closed, and the call is hung up.
                openAlertDialog.dismiss();
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                SocketManagerImpl.getInstance().closeWebSocket();
                //销毁网关呼叫页面
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mAvChatUI.onHangUp();
                    }
                });
            }
        });
    }

    /**
     * 展示设备离线对话框
     */
    private void showOfflineDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlertDialog = new AlertDialog.Builder(NimCallActivity.this).setContentView(R.layout.dialog_offline).setDefaultAnimation().setCancelable(false).create();
                mAlertDialog.show();
                offline_cancle = mAlertDialog.findViewById(R.id.offline_cancle);
                offline_scan = mAlertDialog.findViewById(R.id.offline_scan);
                offline_scan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        goScan();
                        mAlertDialog.dismiss();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAvChatUI.onHangUp();
                            }
                        });
                    }
                });
                offline_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mAlertDialog.dismiss();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                mAvChatUI.onHangUp();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Opens the QR scanner as a separate screen; the call screen hangs up right after.
     */
    private void goScan() {
        startActivity(new Intent(NimCallActivity.this, QrcodeScannerActivity.class));
    }

}
