/*
 * Part of the NIM stand-in: the events of a call.
 */
package com.netease.nimlib.sdk.avchat;

import com.netease.nimlib.sdk.avchat.model.AVChatAudioFrame;
import com.netease.nimlib.sdk.avchat.model.AVChatNetworkStats;
import com.netease.nimlib.sdk.avchat.model.AVChatSessionStats;
import com.netease.nimlib.sdk.avchat.model.AVChatVideoFrame;

import java.util.Map;

public interface AVChatStateObserver {
    void onCallEstablished();

    void onUserJoined(String account);

    void onUserLeave(String account, int event);

    void onLeaveChannel();

    void onProtocolIncompatible(int status);

    void onDisconnectServer(int code);

    void onNetworkQuality(String account, int quality, AVChatNetworkStats stats);

    void onAudioDeviceChanged(int device);

    void onConnectionTypeChanged(int netType);

    void onSessionStats(AVChatSessionStats sessionStats);

    void onLiveEvent(int event);

    void onReportSpeaker(Map<String, Integer> speakers, int mixedEnergy);

    boolean onAudioFrameFilter(AVChatAudioFrame frame);

    void onAudioMixingEvent(int event);

    boolean onVideoFrameFilter(AVChatVideoFrame frame, boolean maybeDualInput);

    void onVideoFpsReported(String account, int fps);

    void onLowStorageSpaceWarning(long availableSize);

    void onFirstVideoFrameAvailable(String account);

    void onFirstVideoFrameRendered(String account);

    void onVideoFrameResolutionChanged(String account, int width, int height, int rotate);

    void onAudioRecordingCompletion(String filePath);

    void onAVRecordingCompletion(String account, String filePath);

    void onTakeSnapshotResult(String account, boolean success, String file);

    void onJoinedChannel(int code, String audioFile, String videoFile, int i);

    void onDeviceEvent(int code, String desc);
}
