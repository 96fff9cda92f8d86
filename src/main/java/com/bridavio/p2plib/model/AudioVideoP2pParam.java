/*
 * Mutable set of options for an audio and video session: audio and video on or off, frame rate,
 * orientation, front or back camera, and a VideoContants.VideoProfileType. Each field has a getter
 * and setter, and nothing is checked or combined here.
 */
package com.bridavio.p2plib.model;

import com.bridavio.p2plib.constans.VideoContants;

public class AudioVideoP2pParam {
    private boolean isOpenAudio;
    private boolean isOpenVideo;
    /**
     * No range check; zero or negative values are stored as given.
     */
    private int frameRate;
    private boolean isLandscape;
    private boolean isCameraFront;

    public boolean isOpenAudio() {
        return isOpenAudio;
    }

    public void setOpenAudio(boolean openAudio) {
        isOpenAudio = openAudio;
    }

    public boolean isOpenVideo() {
        return isOpenVideo;
    }

    public void setOpenVideo(boolean openVideo) {
        isOpenVideo = openVideo;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public boolean isCameraFront() {
        return isCameraFront;
    }

    public void setCameraFront(boolean cameraFront) {
        isCameraFront = cameraFront;
    }

    public VideoContants.VideoProfileType getVideoProfileType() {
        return videoProfileType;
    }

    public void setVideoProfileType(VideoContants.VideoProfileType videoProfileType) {
        this.videoProfileType = videoProfileType;
    }

    /**
     * Stays null until setVideoProfileType is called, while the primitive fields read false or 0
     * until set.
     */
    private VideoContants.VideoProfileType videoProfileType;
}
