/*
 * Singleton that prepares device audio for a call and follows headset changes while it is active.
 * setContext runs once until release: it saves the current audio mode, switches to
 * MODE_IN_COMMUNICATION, registers headsetReceiver for wired-headset and Bluetooth broadcasts, and
 * picks the starting route through SpeakerUtil, trying a Bluetooth headset first, then a wired
 * headset, then the speaker. The receiver then reroutes on Bluetooth A2DP connect or disconnect
 * and on wired plug or unplug, and only logs other events. release unregisters the receiver and
 * restores the saved mode, so calls must pair as setContext then release.
 */
package com.bridavio.p2plib.operator;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.bridavio.p2plib.receiver.BluetoothReceiver;
import com.bridavio.p2plib.util.LogUtils;
import com.bridavio.p2plib.util.SpeakerUtil;

/**
 * 功能描述:仅用作初始化，在需要设置音频的设备时设置
 * 使用方法：AudioInitializationUtil.getInstance().setContext(context) 在初始化函数调用
 * AudioInitializationUtil.getInstance().release();//使用完成时调用
 */
 class AudioInitializationUtil {
    // 广播类型
    private static final int TYPE_UNKNOWN = -1;
    /**
     * Internal codes that the receiver maps broadcast actions to, so the second switch works on
     * ints; TYPE_UNKNOWN covers any action that is not mapped.
     */
    private static final int TYPE_HEADSET_PLUG = 0;
    private static final int TYPE_CONNECTION_STATE_CHANGED = 1;
    private static final int TYPE_PLAYING_STATE_CHANGED = 2;
    private static final int TYPE_BOND_STATE_CHANGED = 3;
    private static final int TYPE_ADAPTER_STATE_CHANGED = 4;

    private AudioManager audioManager;
    private Context mContext;
    /**
     * Static guard shared by setContext and release; it turns repeat setContext calls into no-ops
     * until release clears it.
     */
    private static  boolean bInitialized = false;
    /**
     * Audio mode read before setContext changes it, and written back by release.
     */
    private int savedMode;
    private static final AudioInitializationUtil instance = new AudioInitializationUtil();
    public static AudioInitializationUtil getInstance() {
        return instance;
    }
    /**
     * Created with the instance and reused across setContext and release cycles, so the object
     * that gets registered is the same one later unregistered.
     */
    private BroadcastReceiver headsetReceiver = new BluetoothReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Stays TYPE_UNKNOWN for actions the first switch does not map, such as
            // BluetoothDevice.ACTION_FOUND; those reach the default branch and are ignored.
            int action = TYPE_UNKNOWN;
            //初始化状态
            String act = intent.getAction();
            switch (act) {
                case Intent.ACTION_HEADSET_PLUG: //有线耳机插拔监听
                    action = TYPE_HEADSET_PLUG;break;
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:action = TYPE_BOND_STATE_CHANGED;break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:action = TYPE_ADAPTER_STATE_CHANGED;break;
                case BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED:action = TYPE_PLAYING_STATE_CHANGED;break;
                case BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED:action = TYPE_CONNECTION_STATE_CHANGED;break;
            }

            switch (action) {
                case TYPE_PLAYING_STATE_CHANGED: {//蓝牙播放状态

                    // A missing EXTRA_STATE gives -1, which lands in the default branch and logs
                    // an unknown state.
                    final int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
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
                case TYPE_CONNECTION_STATE_CHANGED: {
                    int state = intent.getIntExtra(BluetoothA2dp.EXTRA_STATE, -1);
                    BluetoothDevice bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    switch (state) {
                        case BluetoothProfile.STATE_CONNECTING:
                            LogUtils.debugInfo("device: " + bluetoothDevice.getName() + " connecting");
                            break;
                        case BluetoothProfile.STATE_CONNECTED:
                            //连接上
                            LogUtils.debugInfo("device: " + bluetoothDevice.getName() + " connected");
                            // A connected A2DP device takes audio off the speaker.
                            SpeakerUtil.closeSpeakerByBluetooth(context);
                            break;
                        case BluetoothProfile.STATE_DISCONNECTING:
                            LogUtils.debugInfo("device: " + bluetoothDevice.getName() + " disconnecting");
                            break;
                        case BluetoothProfile.STATE_DISCONNECTED:
                            //断开
                            LogUtils.debugInfo("device: " + bluetoothDevice.getName() + " disconnected");
                            // Disconnect reverses the connect step above through SpeakerUtil.
                            SpeakerUtil.openSpeakerByBluetooth(context);
                            break;
                        default:
                            break;
                    }

                    break;
                }
                case TYPE_BOND_STATE_CHANGED: {
                    //绑定状态
                    final int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE);
                    final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    switch (bondState) {
                        case BluetoothDevice.BOND_BONDING:LogUtils.debugInfo("Device:" + device.getName() + " bonding.");break;
                        case BluetoothDevice.BOND_BONDED:LogUtils.debugInfo("Device:" + device.getName() + " bonded.");break;
                        case BluetoothDevice.BOND_NONE:LogUtils.debugInfo("Device:" + device.getName() + " not bonded.");break;
                        default:break;
                    }

                    break;
                }
                case TYPE_ADAPTER_STATE_CHANGED: {
                    //蓝牙状态变更
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:LogUtils.debugInfo("BluetoothAdapter is off.");break;
                        case BluetoothAdapter.STATE_ON:LogUtils.debugInfo("BluetoothAdapter is on.");break;
                        case BluetoothAdapter.STATE_TURNING_OFF:LogUtils.debugInfo("BluetoothAdapter is turning off.");break;
                        case BluetoothAdapter.STATE_TURNING_ON:LogUtils.debugInfo("BluetoothAdapter is turning on.");break;
                        default:break;
                    }

                    break;
                }
                case TYPE_HEADSET_PLUG: {
                    // The state extra is 1 for plugged and 0 for unplugged; a missing extra or any
                    // other value leaves the routing unchanged.
                    if (intent.hasExtra("state")) {
                        int extra = intent.getIntExtra("state", 0);
                        if (extra == 1) {
                            LogUtils.debugInfo("耳机已经插入");
                            SpeakerUtil.setHeadsetModel(context);
                        } else if (extra == 0) {
                            LogUtils.debugInfo("耳机没有插入");
                            SpeakerUtil.setSpeakerModel(context);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };
    /**
     * Private, so getInstance is the only way in; the single instance is built eagerly when the
     * class loads.
     */
    private  AudioInitializationUtil() {
    }

    /**
     * 在使用音频功能时调用
     *
     * @param context
     */
    public void setContext(Context context) {
        try{
        // The flag is set before any work. If a later step throws, the catch below swallows it and
        // the flag stays true, so further setContext calls return early until release runs.
        if (bInitialized) {return;}//初始化状态
        bInitialized = true;//保证初始化一次

        // The application context outlives any Activity, and release needs this same object to
        // unregister the receiver.
        mContext = context.getApplicationContext();
        audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Must be read before the setMode call below, or release would restore
        // MODE_IN_COMMUNICATION instead of the earlier mode.
        savedMode = audioManager.getMode();
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);//视频会议

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);//注册耳机监听
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//注册蓝牙监听
        intentFilter.addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED);
        intentFilter.addAction(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED);//播放状态
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);//搜索中
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);



        // Registered before the initial route check, so the receiver handles any change that
        // arrives from this point on.
        mContext.registerReceiver(headsetReceiver, intentFilter);

        //检查状态
        if (SpeakerUtil.isBluetoothHeadsetConnected()) {//调用逻辑

            // Bluetooth is checked first, so when both a Bluetooth and a wired headset are
            // connected the Bluetooth route wins.
            LogUtils.debugInfo("BluetoothHeadsetConnected"); SpeakerUtil.closeSpeakerByBluetooth(mContext);}//蓝牙开启，扬声器关闭
        else if (audioManager.isWiredHeadsetOn()) {
            LogUtils.debugInfo("WiredHeadsetConnected"); SpeakerUtil.closeSpeaker(mContext);
        }//有线耳机开启，扬声器关闭
        else {
            LogUtils.debugInfo("No headset,open speaker"); SpeakerUtil.openSpeaker(mContext);
        }//无耳机开启扬声器

        return;
        }catch (Exception e){   e.printStackTrace();}
    }

    /**
     * 资源释放函数
     */
    public void release() {
        // Without a prior setContext there is no registered receiver and no saved mode, so nothing
        // is done.
        if (!bInitialized) return;//如果未初始化不做任何处理

        // The flag is cleared first. If unregistering throws, setMode is skipped, yet a new
        // setContext is still allowed.
        try {bInitialized = false;
            mContext.unregisterReceiver(headsetReceiver);//解绑广播
            // Puts back the mode saved in setContext, undoing MODE_IN_COMMUNICATION.
            audioManager.setMode(savedMode);
        } catch (Exception e) {         e.printStackTrace();
        }
    }
}
