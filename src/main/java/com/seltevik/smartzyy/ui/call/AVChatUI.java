/*
 * Drives one door call over NIM for the call screen. outGoingCalling or onReceive starts the call
 * and sets the state to VIDEO on success. initLargePreviewSurface binds the remote video to a
 * full-screen view. onHangUp ends the call and asks the screen to leave. A failed call or accept
 * also goes through onHangUp, so the screen closes either way.
 */
package com.seltevik.smartzyy.ui.call;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.seltevik.smartzyy.util.ZlpLog;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs a door call over NIM inside the call screen's root: calling the station back, accepting an
 * incoming call, showing the station's video, and hanging up, after which the screen is told to
 * leave.
 */
public class AVChatUI {

    private static final String TAG = "AVChatUI";

    public interface AVChatListener {
        void uiExit();
    }

    public final AtomicBoolean isCallEstablish = new AtomicBoolean(false);
    private final Context mContext;
    private final RelativeLayout mRoot;
    private final AVChatListener mListener;
    private final NimCallView mCallView;
    /**
     * Set by setAVChatData for an incoming call, or by a successful outgoing call. Accepting,
     * hanging up and the video render all read it.
     */
    private AVChatData mAVChatData;
    private CallStateEnum mCallState;
    private View mLargePreview;

    public AVChatUI(Context context, RelativeLayout root, AVChatListener listener, NimCallView callView) {
        mContext = context;
        mRoot = root;
        mListener = listener;
        mCallView = callView;
    }

    public void setAVChatData(AVChatData data) {
        mAVChatData = data;
    }

    public void onCallStateChange(CallStateEnum state) {
        ZlpLog.d(TAG, "state " + state);
        mCallState = state;
    }

    /** Calls the station's account back. */
    public void outGoingCalling(String account, AVChatType type) {
        // The permission check only shows a notice; the call is still placed without the camera.
        checkCamera();
        onCallStateChange(CallStateEnum.OUTGOING_VIDEO_CALLING);
        AVChatManager.getInstance().call(account, type, new RequestCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                mAVChatData = data;
                onCallStateChange(CallStateEnum.VIDEO);
            }

            @Override
            public void onFailed(int code) {
                ZlpLog.e(TAG, "call failed " + code);
                onHangUp();
            }
        });
    }

    /** Accepts the incoming call. */
    public void onReceive() {
        // Without call data there is nothing to accept, so the call is ended and the screen closed
        // at once.
        if (mAVChatData == null) {
            onHangUp();
            return;
        }
        checkCamera();
        AVChatManager.getInstance().accept(mAVChatData, new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                onCallStateChange(CallStateEnum.VIDEO);
            }

            @Override
            public void onFailed(int code) {
                onHangUp();
            }
        });
    }

    /** Shows the station's video over the whole call screen. */
    public void initLargePreviewSurface() {
        if (mLargePreview == null) {
            mLargePreview = new View(mContext);
            // Index 1 places the video above the root's first child and below the rest. The null
            // check stops repeated calls from stacking views, while the render is bound again on
            // each call.
            mRoot.addView(mLargePreview, 1, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        }
        if (mAVChatData != null) {
            AVChatManager.getInstance().setupRemoteVideoRender(mAVChatData.getAccount(), mLargePreview);
        }
    }

    /** Ends the call, stops the ring and closes the screen. */
    public void onHangUp() {
        // The ring is stopped first, so it ends even when there is no call data to hang up. uiExit
        // runs in every case, including after a failed call or accept.
        AVChatSoundPlayer.instance().stop();
        if (mAVChatData != null) {
            AVChatManager.getInstance().hangUp(mAVChatData.getChatId());
        }
        isCallEstablish.set(false);
        mListener.uiExit();
    }

    private void checkCamera() {
        if (mContext.checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            mCallView.showNoCameraPermissionView();
        }
    }
}
