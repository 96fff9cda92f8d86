/*
 * Builds the four GATT UUID strings from cpuId. Each has a fixed first three groups, followed by
 * the first 16 characters of cpuId split into a group of 4 and a group of 12.
 */
package com.seltevik.smartzyy.blue;

import android.util.Log;

public class BleUuidUtil {
    private static final String TAG= "BleUuidUtil";
    /**
     * Must hold at least 16 characters before any getter runs; BleClientManager sets it in
     * getInstance.
     */
    public static String cpuId="";
    public static String getCpuId(){
        return cpuId;
    }
    public static String getUUID_SERVICE() {
        String uuid = "";
        try {
            String cpu = getCpuId();
            Log.d(TAG, "getUUID_SERVICE cpuid="+cpu);
            //uuid的后两段由cpuId的前16位组成
            uuid = cpu.substring(0, 4) + "-" + cpu.substring(4, 8) + cpu.substring(8, 12) + cpu.substring(12, 16);
            // For example, cpuId 0123456789ABCDEF gives 0123-456789ABCDEF, so the service UUID is
            // 10000000-0000-0000-0123-456789ABCDEF. A shorter cpuId makes substring throw, and the
            // catch then returns the empty string.
            uuid = "10000000-0000-0000-" + uuid;
            Log.d(TAG, "getUUID_SERVICE uuid="+uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

    /**
     * Uses the same suffix as the service UUID. Only the first group differs among the four
     * getters, which keeps the four UUIDs distinct for one cpuId.
     */
    public static String getUUID_CHAR_READ_NOTIFY() {
        String uuid = "";
        try {
            String cpu = getCpuId();
            uuid = cpu.substring(0, 4) + "-" + cpu.substring(4, 8) + cpu.substring(8, 12) + cpu.substring(12, 16);
            uuid = "11000000-0000-0000-" + uuid;
            Log.d(TAG, "getUUID_CHAR_READ_NOTIFY uuid="+uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }
    public static String getUUID_DESC_NOTIFY() {
        String uuid = "";
        try {
            String cpu = getCpuId();
            uuid = cpu.substring(0, 4) + "-" + cpu.substring(4, 8) + cpu.substring(8, 12) + cpu.substring(12, 16);
            uuid = "11100000-0000-0000-" + uuid;
            Log.d(TAG, "getUUID_DESC_NOTIFY uuid="+uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }
    public static String getUUID_CHAR_WRITE(){
        String uuid = "";
        try {
            String cpu = getCpuId();
            uuid = cpu.substring(0, 4) + "-" + cpu.substring(4, 8) + cpu.substring(8, 12) + cpu.substring(12, 16);
            uuid = "11110000-0000-0000-" + uuid;
            Log.d(TAG, "getUUID_CHAR_WRITE uuid="+uuid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }

}
