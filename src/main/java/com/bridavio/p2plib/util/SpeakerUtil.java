/*
 * Switches call audio between the speakerphone, the earpiece and a Bluetooth headset through
 * AudioManager. The plain open, close and mode methods only toggle the speakerphone and swallow
 * any exception. The Bluetooth pair, called from BluetoothReceiver on A2DP connect and disconnect,
 * also starts or stops SCO depending on isBluetoothHeadsetConnected. openSpeaker and
 * setSpeakerModel behave the same.
 */
package com.bridavio.p2plib.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;

public class SpeakerUtil {

    /**
     * 打开扬声器状态，
     * @param context  上下文
     */
    public static void openSpeaker(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // The speakerphone is set only when it is not already on, so a repeated call changes
            // nothing.
            if (audioManager != null && !audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 设置听筒模式
     * @param context  上下文
     */
    @SuppressWarnings("unused")
    public static void setHeadsetModel(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Turning the speakerphone off returns call audio to the earpiece.
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置扬声器模式
     * @param context  上下文
     */
    public static void setSpeakerModel(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && !audioManager.isSpeakerphoneOn()) {
                audioManager.setSpeakerphoneOn(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 当蓝牙耳机连接成功时，关闭扬声器功能<br/>
     * 说明：由BluetoothReceiver广播监听蓝牙耳机连接动作后调用<br/>
     *
     * @param context 上下文
     */
    public static void closeSpeakerByBluetooth(Context context) {
        // Unlike the methods above, this one has no try/catch, so any exception from AudioManager
        // reaches the caller.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            //如果蓝牙耳机处于连接状态,打开蓝牙扬声器，关闭外部扬声器
            if (SpeakerUtil.isBluetoothHeadsetConnected()) {
                //使用了SCO功能支持耳机上的MIC
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
            }
            // The speakerphone is turned off even when no headset is reported connected.
            audioManager.setSpeakerphoneOn(false);
        }
    }

    /**
     * 蓝牙耳机断开时，打开扬声器<br/>
     * 说明：由BluetoothReceiver广播监听蓝牙耳机断开动作后调用<br/>
     * @param context 上下文
     */
    public static void openSpeakerByBluetooth(Context context) {
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            // SCO is stopped only when a headset or A2DP connection is still reported. The
            // speakerphone is turned on whenever AudioManager is available.
            if (isBluetoothHeadsetConnected()) {
                //停止SCO功能
                audioManager.setBluetoothScoOn(false);
                audioManager.stopBluetoothSco();
            }
            audioManager.setSpeakerphoneOn(true);
        }
    }

    /**
     * 验证当前蓝牙耳机(HEADSET或A2DP)是否处于连接状态<br/>
     * @return 蓝牙耳机是否处于连接状态
     */
    public static boolean isBluetoothHeadsetConnected() {
        // getDefaultAdapter returns null on devices without Bluetooth, which makes the result
        // false.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return mBluetoothAdapter != null &&
                (BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET)
                        || BluetoothProfile.STATE_CONNECTED == mBluetoothAdapter.getProfileConnectionState(BluetoothProfile.A2DP));
    }

    /**
     * 关闭扬声器
     * @param context 上下文
     */
    public static void closeSpeaker(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                audioManager.setSpeakerphoneOn(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
