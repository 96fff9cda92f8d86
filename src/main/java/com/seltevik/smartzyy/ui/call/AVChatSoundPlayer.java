/*
 * Keeps at most one looping ring player. play stops and releases the current player before
 * creating another, and stop releases it and clears the field. If MediaPlayer.create returns null,
 * nothing plays and stop has nothing to release.
 */
package com.seltevik.smartzyy.ui.call;

import android.media.MediaPlayer;

import com.seltevik.smartzyy.R;
import com.seltevik.smartzyy.ZlpApplication;

/**
 * Plays the ring of a door call, looping until stopped.
 */
public class AVChatSoundPlayer {

    public enum RingerTypeEnum {
        RING
    }

    private static final AVChatSoundPlayer INSTANCE = new AVChatSoundPlayer();
    private MediaPlayer mPlayer;

    public static AVChatSoundPlayer instance() {
        return INSTANCE;
    }

    public synchronized void play(RingerTypeEnum type) {
        stop();
        mPlayer = MediaPlayer.create(ZlpApplication.getInstance(), R.raw.avchat_ring);
        if (mPlayer != null) {
            mPlayer.setLooping(true);
            mPlayer.start();
        }
    }

    public synchronized void stop() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
    }
}
