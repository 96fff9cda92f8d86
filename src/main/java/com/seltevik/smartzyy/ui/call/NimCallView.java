/*
 * Callbacks of the door-call screen; AVChatUI calls showNoCameraPermissionView when the camera
 * permission is missing.
 */
package com.seltevik.smartzyy.ui.call;

import com.seltevik.smartzyy.base.BaseView;

/**
 * The door-call screen.
 */
public interface NimCallView extends BaseView {

    void showNoCameraPermissionView();

    void onVideoToAudio();

    void onAudioToVideo();
}
