/*
 * Turns Bluetooth system broadcasts into debug log lines and, for A2DP connection changes only,
 * into audio routing changes. onReceive switches on the intent action. Bond-state, adapter on/off
 * and A2DP playing-state changes are only logged. An A2DP connect calls
 * SpeakerUtil.closeSpeakerByBluetooth and a disconnect calls SpeakerUtil.openSpeakerByBluetooth.
 * The receiver keeps no state, so each broadcast is handled on its own from the extras it carries.
 */
package com.bridavio.p2plib.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.util.SpeakerUtil;

/**
 * 蓝牙广播处理类,
 * 处理蓝牙耳机连接监听广播
 */
public class BluetoothReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The raw action is logged before dispatch, so even actions with no case here leave a
        // trace in the log.
        LogUtils.debugInfo("=========蓝牙接收处理广播========" + intent.getAction());
        String action = intent.getAction();
        // Dispatch is by action string; any action not matched by a case falls to the default
        // branch and does nothing further.
        switch (action) {
            //蓝牙设备配对状态改变广播
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                // A missing bond-state extra defaults to BOND_NONE, so such an intent is logged as
                // "not bonded" rather than ignored.
                int blueState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                switch (blueState) {
                    case BluetoothDevice.BOND_BONDED:
                        LogUtils.debugInfo("Device:" + device.getName() + " bonded.");
                        break;
                    case BluetoothDevice.BOND_BONDING:
                        LogUtils.debugInfo("Device:" + device.getName() + " bonding.");
                        break;
                    case BluetoothDevice.BOND_NONE:
                        LogUtils.debugInfo("Device:" + device.getName() + " not bonded.");
                        break;
                    default:
                        break;
                }
                break;
            }
            //蓝牙适配器开关状态改变广播
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                // The -1 fallback matches none of the adapter states, so an intent without
                // EXTRA_STATE reaches the default branch and logs nothing.
                int bluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                switch (bluetoothState) {
                    case BluetoothAdapter.STATE_OFF:
                        LogUtils.debugInfo("BluetoothAdapter is off.");
                        break;

                    case BluetoothAdapter.STATE_TURNING_ON:
                        LogUtils.debugInfo("BluetoothAdapter is turning on.");
                        break;

                    case BluetoothAdapter.STATE_ON:
                        LogUtils.debugInfo("BluetoothAdapter is on.");
                        break;

                    case BluetoothAdapter.STATE_TURNING_OFF:
                        LogUtils.debugInfo("BluetoothAdapter is turning off.");
                        break;

                    default:
                        break;
                }
                break;
            }
            //蓝牙播放状态改变广播
            case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED: {
                // Here the -1 fallback is logged through the default branch as an unknown state,
                // unlike the adapter case above.
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                switch (state) {

                    case BluetoothA2dp.STATE_PLAYING:
                        LogUtils.debugInfo("state: playing.");
                        break;

                    case BluetoothA2dp.STATE_NOT_PLAYING:
                        LogUtils.debugInfo("state: not playing");
                        break;

                    default:
                        LogUtils.debugInfo("state: unkown");
                        break;
                }
                break;
            }
            //蓝牙连接改变广播
            case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED: {
                // Only CONNECTED and DISCONNECTED change audio routing; CONNECTING and
                // DISCONNECTING are only logged, and a missing state (-1) is ignored.
                int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                switch (state) {
                    // On connect, closeSpeakerByBluetooth starts SCO only when the adapter reports
                    // a HEADSET or A2DP profile connected, then turns the speakerphone off either
                    // way.
                    case BluetoothA2dp.STATE_CONNECTED:
                        //蓝牙已连接
                        LogUtils.debugInfo("device: " + ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName() + " connected");
                        //当连接上蓝牙耳机,顺便把系统功放给关了
                        SpeakerUtil.closeSpeakerByBluetooth(context);
                        break;
                    case BluetoothA2dp.STATE_CONNECTING:
                        //蓝牙正在连接
                        LogUtils.debugInfo("device: " + ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName() + " connecting");
                        break;
                    // openSpeakerByBluetooth always turns the speakerphone back on, but stops SCO
                    // only if a headset or A2DP profile is still reported connected at that
                    // moment.
                    case BluetoothA2dp.STATE_DISCONNECTED:
                        //蓝牙已断开
                        LogUtils.debugInfo("device: " + ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName() + " disconnected");
                        //当蓝牙耳机断开,顺便把系统功放给开了
                        SpeakerUtil.openSpeakerByBluetooth(context);
                        break;
                    case BluetoothA2dp.STATE_DISCONNECTING:
                        //蓝牙断开中
                        LogUtils.debugInfo("device: " + ((BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)).getName() + " disconnecting");
                        break;
                    default:
                        break;
                }
                break;
            }
            default :
                break;
        }
    }
}
