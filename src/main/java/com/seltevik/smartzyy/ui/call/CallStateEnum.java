package com.seltevik.smartzyy.ui.call;

/**
 * The states of a door call.
 */
public enum CallStateEnum {
    INCOMING_VIDEO_CALLING, OUTGOING_VIDEO_CALLING, VIDEO
}
