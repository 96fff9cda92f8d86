/*
 * Finds a BLE device by the service UUID it advertises, connects to it and sends it a fixed
 * command. getInstance stores the context and derives the UUIDs from BleUuidUtil. reScan checks
 * the adapter and permissions, then has BleScanManager scan with this object as its listener. A
 * matching device arrives in callBack, which drops any old GATT link and connects. The GATT
 * callback tracks isConnected and starts discovery, and on successful discovery calls write, which
 * sends the command bytes and shows a toast. read and write both go through getGattService, so
 * they do nothing until a connection is up.
 */
package com.seltevik.smartzyy.blue;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class BleClientManager implements BleScanManager.ScanCallBack{

    private static final String TAG=BleClientManager.class.getSimpleName();


    /**
     * One shared instance, created on first use. mContext is static and replaced on every
     * getInstance call, so the most recent context is used for permission checks, connectGatt and
     * the toast.
     */
    private static BleClientManager instance=null;
    private static Context mContext=null;
    private BluetoothGatt mBluetoothGatt;
    /**
     * Written only by onConnectionStateChange: true after a successful connect, false after any
     * disconnect or error. getGattService refuses to touch mBluetoothGatt while it is false, which
     * also keeps a closed client from being used.
     */
    private boolean isConnected = false;
    /**
     * Rebuilt on every getInstance call. UUID_SERVICE is both the scan filter and the service
     * looked up after connecting; the READ_NOTIFY and WRITE characteristics are the ones used by
     * read and write.
     */
    public   static UUID UUID_SERVICE;
    public   static UUID UUID_CHAR_READ_NOTIFY;
    public   static UUID UUID_DESC_NOTIFY;
    public   static UUID UUID_CHAR_WRITE;

    public static BleClientManager getInstance(Context context) {
        if (instance ==null){
            instance=new BleClientManager();
        }
        // the latest caller's context serves, not the first one's
        mContext=context;
// The shared id is set before the UUIDs are derived, so the static UUIDs are ready by the time
// getInstance returns. If the id had fewer than 16 characters, BleUuidUtil would return an empty
// string and UUID.fromString would throw here.
BleUuidUtil.cpuId="445F601DB7B14827";
        UUID_SERVICE =UUID.fromString(BleUuidUtil.getUUID_SERVICE());
        UUID_CHAR_READ_NOTIFY =UUID.fromString(BleUuidUtil.getUUID_CHAR_READ_NOTIFY());
        UUID_DESC_NOTIFY =UUID.fromString(BleUuidUtil.getUUID_DESC_NOTIFY());
        UUID_CHAR_WRITE =UUID.fromString(BleUuidUtil.getUUID_CHAR_WRITE());
        return instance;
    }

    private BleClientManager() {
        Log.d(TAG,"BleClientManager");
    }

    /**
     * Last device handed over by the scanner; it is stored even when it is null.
     */
    private BluetoothDevice bluetoothDevice=null;

    /**
     * Calls disconnect and then close. mBluetoothGatt keeps its reference afterwards, so
     * isConnected is what stops later calls from reusing it. Failures are printed, not thrown, so
     * callBack can still go on to connect.
     */
    private void closeConn() {
        try {
            Log.d(TAG,"closeConn");
            if (mBluetoothGatt!=null){
                mBluetoothGatt.disconnect();
                mBluetoothGatt.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Prepares the adapter on a best-effort basis and reports nothing back, so reScan scans
     * whatever state this leaves. adapter.enable only asks the system to turn Bluetooth on; the
     * adapter may not be on yet when this returns.
     */
    private void checkBle(){
        Log.d(TAG,"checkBle start");
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null) {
            Log.d(TAG,"adapter is null");
            return;
        }
        //检查蓝牙开关
        if (!adapter.isEnabled()) {
            adapter.enable();
            Log.d(TAG,"checkBle adapter.enable");
        }
        if (!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Log.d(TAG,"本机不支持低功耗蓝牙！");
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, runtime permissions apply. The first missing one triggers a single
            // request for the whole array with code 111, and the result goes to the Activity's
            // permission callback. The cast requires mContext to be an Activity whenever a
            // permission is missing.
            String permissions[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_COARSE_LOCATION};
            for (String permission : permissions) {
                if (mContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    ((Activity) mContext).requestPermissions(permissions, 111);//接受请求结果
                    return;
                }
            }
        }
    }
    /**
     * While BleScanManager reports a scan in progress, nothing new starts. Otherwise the listener
     * and the filter UUID are set before reScan, because onScanResult reads both of them.
     */
    public void reScan(){
        try {
            Log.d(TAG,"reScan...");
            checkBle();
            if (BleScanManager.getInstance().isScanning){
                Log.d(TAG,"正在扫描中...");
            }else {
                BleScanManager.getInstance().setScanCallBack(this);
                BleScanManager.getInstance().setServerUUID(UUID_SERVICE);
                BleScanManager.getInstance().reScan();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //处理断掉的情况
    public void read(){
        try {
            Log.d(TAG,"read");
            // Starts an asynchronous read of the read/notify characteristic. The value only shows
            // up in onCharacteristicRead, which logs it; while disconnected, or when the service
            // is missing, nothing happens.
            BluetoothGattService gattService =getGattService(UUID_SERVICE);
            if (gattService!=null){
                //处理readChar
                BluetoothGattCharacteristic readChar = gattService.getCharacteristic(UUID_CHAR_READ_NOTIFY);
                mBluetoothGatt.readCharacteristic(readChar);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //处理断掉的情况
    public void write(){
        try {
            Log.d(TAG,"write");
            // Runs after discovery succeeds, called from onServicesDiscovered. The write and the
            // toast are both issued at once; whether the device accepted the bytes is reported
            // only as a status in onCharacteristicWrite.
            BluetoothGattService gattService =getGattService(UUID_SERVICE);
            if (gattService!=null){
                //处理写
                BluetoothGattCharacteristic writeChar = gattService.getCharacteristic(UUID_CHAR_WRITE);
               String msg="ms=123321";//发送开门指令
                // getBytes uses the platform default charset; this ASCII text gives one byte per
                // character, nine bytes in all.
                writeChar.setValue(msg.getBytes());
                if (mBluetoothGatt!=null){
                    mBluetoothGatt.writeCharacteristic(writeChar);
                    // the Bluetooth callback's thread has no looper: the toast shows from the main one
                    new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(mContext, "蓝牙开门指令已经发送!", Toast.LENGTH_LONG).show());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Returns the service only if isConnected is true and discovery has produced it. In every
     * other case, including a caught exception, it returns null, so callers only need a null
     * check.
     */
    private BluetoothGattService getGattService(UUID gattServerUUID){
        Log.d(TAG,"getGattService uuid="+gattServerUUID);
        BluetoothGattService gattService=null;
        try {
            if (!isConnected){
                Log.d(TAG,"没有连接");
                return null;
            }
            gattService = mBluetoothGatt.getService(gattServerUUID);
            if (gattService==null){
                Log.d(TAG,"没有找到服务UUID="+gattServerUUID);
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return gattService;
    }
    /**
     * Called by BleScanManager for the first matching scan result. The old link is closed before
     * the null check, so even a null device ends the previous session. autoConnect false asks for
     * a direct connection attempt now rather than a background wait.
     */
    @Override
    public void callBack(BluetoothDevice bluetoothDevice) {
        try {
            this.bluetoothDevice=bluetoothDevice;
            closeConn();//重连前先关闭旧连接
            if (bluetoothDevice==null){
                return;
            }
            Log.d(TAG,"callBack bluetoothDevice="+bluetoothDevice);
            mBluetoothGatt=bluetoothDevice.connectGatt(mContext,false,mBluetoothGattCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Each override runs on a Bluetooth binder thread, not the main thread, and catches and prints
     * its own exceptions.
     */
    public BluetoothGattCallback mBluetoothGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            try {
                BluetoothDevice device=gatt.getDevice();
                Log.i(TAG, String.format("onConnectionStateChange:%s,%s,%s,%s", device.getName(),
                        device.getAddress(), status, newState));
                // Only GATT_SUCCESS together with STATE_CONNECTED counts as connected and starts
                // discovery. Any other status or state clears isConnected and closes the client,
                // and the shown code connects again only through a new scan via reScan.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    if (newState == BluetoothGatt.STATE_CONNECTED) {
                        isConnected = true;
                        // Discovery is asynchronous; its outcome arrives in onServicesDiscovered,
                        // which then sends the command.
                        gatt.discoverServices();
                    } else {
                        isConnected =false;
                        closeConn();
                    }
                } else {
                    isConnected = false;
                    closeConn();
                }
                // Picks one of three log texts: connected, disconnected, or an error text with the
                // numeric status appended to the format before the device is filled in.
                Log.d(TAG, String.format(status == BluetoothGatt.GATT_SUCCESS ? (
                        newState == BluetoothGatt.STATE_CONNECTED ? "与[%s]连接成功" : "与[%s]连接断开")
                        : "与[%s]连接出错,错误码:" + status, device));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            try {
                Log.i(TAG, String.format("onServicesDiscovered:%s,%s,%s", gatt.getDevice().getName(),
                        gatt.getDevice().getAddress(), status));
                // Only on success does this run. Each service is logged as one block listing its
                // characteristics and their descriptors; for example, one service with one
                // characteristic holding one descriptor logs UUIDs={ S=…, C=…, D=… }. write is
                // then called once after the loop, not once per service.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    List<BluetoothGattService> services = gatt.getServices();
                    for (BluetoothGattService service : services) {
                        StringBuilder uuids = new StringBuilder("UUIDs={\nS=" + service.getUuid().toString());
                        List<BluetoothGattCharacteristic> characteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic characteristic : characteristics) {
                            uuids.append(",\nC=").append(characteristic.getUuid());
                            List<BluetoothGattDescriptor> descriptors = characteristic.getDescriptors();
                            for (BluetoothGattDescriptor descriptor : descriptors) {
                                uuids.append(",\nD=").append(descriptor.getUuid());
                            }
                        }
                        uuids.append("}");
                        Log.i(TAG, "onServicesDiscovered:" + uuids.toString());
                        Log.d(TAG, "发现服务" + uuids);
                    }
                    write();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                UUID uuid = characteristic.getUuid();
                // The value is decoded as text with the default charset; onCharacteristicWrite and
                // onCharacteristicChanged log their values the same way.
                String value = new String(characteristic.getValue());
                Log.i(TAG, String.format("onCharacteristicRead:%s,%s,%s,%s,%s", gatt.getDevice().getName(),
                        gatt.getDevice().getAddress(), uuid, value, status));
                Log.d(TAG, "读取Characteristic[" + uuid + "]:\n" + value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            try {
                UUID uuid = characteristic.getUuid();
                String value = new String(characteristic.getValue());
                Log.i(TAG, String.format("onCharacteristicWrite:%s,%s,%s,%s,%s", gatt.getDevice().getName(),
                        gatt.getDevice().getAddress(), uuid, value, status));
                Log.d(TAG, "写入Characteristic[" + uuid + "]:\n" + value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Logs values the device pushes for a characteristic; the value is not stored or forwarded
        // anywhere.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            try {
                UUID uuid = characteristic.getUuid();
                String value = new String(characteristic.getValue());
                Log.i(TAG, String.format("onCharacteristicChanged:%s,%s,%s,%s", gatt.getDevice().getName(),
                        gatt.getDevice().getAddress(), uuid, value));
                Log.d(TAG, "通知Characteristic[" + uuid + "]:\n" + value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            try {
                UUID uuid = descriptor.getUuid();
                // Descriptor values are logged as a byte list rather than as text; for example,
                // bytes {1, 0} appear as [1, 0], and Arrays.toString gives "null" when no value is
                // set.
                String value = Arrays.toString(descriptor.getValue());
                Log.i(TAG, String.format("onDescriptorRead:%s,%s,%s,%s,%s", gatt.getDevice().getName(),
                        gatt.getDevice().getAddress(), uuid, value, status));
                Log.d(TAG, "读取Descriptor[" + uuid + "]:\n" + value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            try {
                UUID uuid = descriptor.getUuid();
                String value = Arrays.toString(descriptor.getValue());
                Log.i(TAG, String.format("onDescriptorWrite:%s,%s,%s,%s,%s", gatt.getDevice().getName(),
                        gatt.getDevice().getAddress(), uuid, value, status));
                Log.d(TAG, "写入Descriptor[" + uuid + "]:\n" + value);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

}
