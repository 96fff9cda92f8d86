/*
 * Groups one user's audio and video statistics under a userId. The fields are fixed at
 * construction and have no setters, but the held AudioStats and VideoStats keep their own setters,
 * so their contents can still change.
 */
package com.bridavio.p2plib.model;

/**
 *状态数据
 */
public class MediaStats {
    private String userId;
    private AudioStats audioStats;
    private VideoStats videoStats;

    public MediaStats(String userId, AudioStats audioStats, VideoStats videoStats) {
        this.userId = userId;
        this.audioStats = audioStats;
        this.videoStats = videoStats;
    }

    public String getUserId() {
        return userId;
    }

    public AudioStats getAudioStats() {
        return audioStats;
    }

    public VideoStats getVideoStats() {
        return videoStats;
    }

    @Override
    public String toString() {
        return "MediaStats{" +
                "userId='" + userId + '\'' +
                ", audioStats=" + audioStats +
                ", videoStats=" + videoStats +
                '}';
    }
}
