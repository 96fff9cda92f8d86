/*
 * Part of the NIM stand-in. A call placed to a door station is answered by the stand-in station:
 * it joins (established, joined, first frame) and its "video" is a plain coloured view; it leaves
 * when stationLeave is called for it (the station hanging up). A station can also call the logged-in
 * account (stationCall): the call reaches the incoming-call observers and is accepted the same way.
 * Events reach the observers on the main thread.
 */
package com.netease.nimlib.sdk.avchat;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.avchat.constant.AVChatType;
import com.netease.nimlib.sdk.avchat.model.AVChatData;

import java.util.ArrayList;
import java.util.List;

public class AVChatManager {

    private static final AVChatManager INSTANCE = new AVChatManager();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<AVChatStateObserver> mObservers = new ArrayList<>();
    private final List<Observer<AVChatData>> mIncomingObservers = new ArrayList<>();
    private AVChatData mCurrentCall;
    private long mNextChatId = 1;

    public static AVChatManager getInstance() {
        return INSTANCE;
    }

    public void observeAVChatState(AVChatStateObserver observer, boolean register) {
        if (register) {
            mObservers.add(observer);
        } else {
            mObservers.remove(observer);
        }
    }

    public void observeIncomingCall(Observer<AVChatData> observer, boolean register) {
        if (register) {
            mIncomingObservers.add(observer);
        } else {
            mIncomingObservers.remove(observer);
        }
    }

    /** The station's side: the station calls the account; only the account logged in here gets it. */
    public void stationCall(String station, String account) {
        if (NIMClient.getStatus() != StatusCode.LOGINED || !NIMClient.getLoginInfo().getAccount().equals(account)) {
            return;
        }
        final AVChatData call = new AVChatData(mNextChatId++, station, AVChatType.VIDEO);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (Observer<AVChatData> observer : new ArrayList<>(mIncomingObservers)) {
                    observer.onEvent(call);
                }
            }
        });
    }

    public void call(String account, AVChatType type, RequestCallback<AVChatData> callback) {
        if (NIMClient.getStatus() != StatusCode.LOGINED) {
            callback.onFailed(408);
            return;
        }
        mCurrentCall = new AVChatData(mNextChatId++, account, type);
        callback.onSuccess(mCurrentCall);
        join(mCurrentCall);
    }

    public void accept(AVChatData data, RequestCallback<Void> callback) {
        mCurrentCall = data;
        callback.onSuccess(null);
        join(data);
    }

    private void join(final AVChatData call) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCurrentCall != call) {
                    return;
                }
                for (AVChatStateObserver observer : new ArrayList<>(mObservers)) {
                    observer.onCallEstablished();
                    observer.onUserJoined(call.getAccount());
                    observer.onFirstVideoFrameAvailable(call.getAccount());
                }
            }
        });
    }

    /** Shows the remote account's video in the view: the stand-in station sends a plain picture. */
    public void setupRemoteVideoRender(String account, View render) {
        render.setBackgroundColor(Color.rgb(0x3B, 0x7D, 0xD8));
    }

    public AVChatData getCurrentCall() {
        return mCurrentCall;
    }

    public void hangUp(long chatId) {
        if (mCurrentCall != null && mCurrentCall.getChatId() == chatId) {
            mCurrentCall = null;
        }
    }

    /** The station's side: the station leaves the call it is in. */
    public void stationLeave(final String account) {
        if (mCurrentCall == null || !mCurrentCall.getAccount().equals(account)) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                for (AVChatStateObserver observer : new ArrayList<>(mObservers)) {
                    observer.onUserLeave(account, 0);
                }
            }
        });
    }
}
