/*
 * Runs a timed BLE scan and hands the first device advertising a given service UUID to a listener.
 * Callers set the listener and serverUUID, then call reScan or scanBle. scanBle clears flag, sets
 * isScanning and schedules a stop after 3000 ms on mHandler. onScanResult compares each advertised
 * service UUID with serverUUID; on the first match it calls the listener and sets flag, so later
 * results in the same scan are ignored.
 */
package com.seltevik.smartzyy.blue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.ParcelUuid;
import android.util.Log;

import java.util.List;
import java.util.UUID;

public class BleScanManager {


    private static final String TAG=BleScanManager.class.getSimpleName();
    private static BleScanManager instance=null;
    /**
     * new Handler() binds to the looper of the thread that first calls getInstance, so that thread
     * needs a looper; the delayed stop runs there.
     */
    private final Handler mHandler = new Handler();
    private ScanCallBack scanCallBack;
    /**
     * Written by scanBle and by the timed stop, and read from other threads, hence volatile. It is
     * true from startScan until the stop task runs.
     */
    public volatile boolean isScanning;
    private UUID serverUUID=null;
    public void  setServerUUID(UUID serverUUID){
        this.serverUUID=serverUUID;
    }

    /**
     * True once a match has been delivered in the current scan; each scanBle resets it.
     */
    private boolean flag=false;
    private BluetoothDevice bluetoothDevice=null;
    public interface ScanCallBack{
        void callBack(BluetoothDevice bluetoothDevice);
    }
    public void setScanCallBack(ScanCallBack scanCallBack) {
        this.scanCallBack = scanCallBack;
    }

    public static BleScanManager getInstance() {
        if (null == instance) {
            instance = new BleScanManager();
        }
        return instance;
    }
    private BleScanManager() {
        Log.d(TAG,"BleScanManager");
    }
    public void reScan() {
        Log.d(TAG,"reScan");
        try {
            scanBle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // 开始扫描
    public void scanBle() {
        try {
            Log.d(TAG,"scanBle");
            BluetoothAdapter mAdapter=BluetoothAdapter.getDefaultAdapter();
            if (mAdapter==null){
                return;
            }
            //蓝牙扫描器
            final BluetoothLeScanner bluetoothLeScanner =mAdapter.getBluetoothLeScanner();
            if (bluetoothLeScanner !=null){
                Log.d(TAG,"scanBle start mScanCallback="+mScanCallback);
                // Cleared before startScan so results from the new scan can match again.
                flag=false;
                isScanning=true;
                bluetoothLeScanner.startScan(mScanCallback);
                // a restart's window runs its full three seconds
                mHandler.removeCallbacksAndMessages(null);
                // After 3000 ms the scan stops even if nothing matched. isScanning is cleared on
                // both the normal path and the exception path, so a new scan can start afterwards.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            isScanning=false;
                            bluetoothLeScanner.stopScan(mScanCallback);//可以结束
                            Log.d(TAG,"scanBle stop");
                        } catch (Exception e) {
                            isScanning=false;
                            e.printStackTrace();
                        }
                    }
                }, 3000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Matching needs serverUUID and scanCallBack to be set beforehand. Each advertised
            // UUID is compared in turn, and null entries are skipped.
            if (result == null) {
                return;
            }try {
                Log.d(TAG,"onScanResult result="+result.toString());
                ScanRecord scanrecord=result.getScanRecord();
                List<ParcelUuid> serviceUUIDS=scanrecord.getServiceUuids();
                // Results that arrive after a match, before the timed stop, leave here without
                // calling the listener again.
                if (flag){
                    return;
                }
                if (serviceUUIDS==null){
                    return;
                }
                for (int i = 0; i <serviceUUIDS.size() ; i++) {
                    ParcelUuid parcelUuid=serviceUUIDS.get(i);
                    if (parcelUuid==null){
                        continue;
                    }
                    UUID clientUUID =parcelUuid.getUuid();
                    // On a match the listener runs on this scan-callback thread before flag is
                    // set; BleClientManager starts its connection from within that call.
                    if (serverUUID.equals(clientUUID)){//开始连接
                        if (clientUUID!=null){
                            Log.d(TAG,"onScanResult clientUUID="+clientUUID.toString());
                        }
                        bluetoothDevice =result.getDevice();//搜到蓝牙了
                        scanCallBack.callBack(bluetoothDevice);
                        flag=true;
                    }
                }
            } catch (Exception e) {
                Log.d(TAG,"onScanResult e="+e.getMessage());
                e.printStackTrace();
            }
        }
        // Only logs, then delegates to the default clone.
        @Override
        protected Object clone() throws CloneNotSupportedException {
            Log.d(TAG,"clone");
            return super.clone();
        }
    };
}
