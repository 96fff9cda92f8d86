package com.seltevik.smartzyy.ktyp2p.apipresenter;

import android.content.Context;

/**
 * 非系统 权限设备 信息接口
 */
public interface NonSystemDeviceInfoApi {
    /**
     * 是否有SD卡
     * @return boolean 布尔值
     */
    boolean isSDCardEnable();

    /**
     * @return　String　总的物理内存
     */
    String getTotalMemInfo(Context context);

    /**
     * @return long 没有分配的物理内存
     */
    long getFreeMemInfoByLong(Context context);

    /**
     * @return String 以字符串形式 没有分配的物理内存
     */
    String getFreeMemInfo(Context context);

    /**
     * @return long 总的物理内存
     */
    long getTotalMemInfoByLong(Context context);

    /**
     * 查看屏幕密度
     */
    float getScreenDensity();

    /**
     * 获取屏幕密度dpi
     * @return 屏幕像素对应的DPI
     */
    int getScreenDensityDpi();

    /**
     * 获取屏幕分辨率宽度
     */
    int getScreenWidth(Context activity);

    /**
     * Both conversions take and return whole numbers, so any fractional pixel or dp result is
     * lost. For example, at a density of 1.5, 10 dp becomes 15 px, but 7 dp (10.5 px) cannot be
     * returned exactly.
     */
    int convertDpToPixel(int dp,Context activity);

    /**
     * This is the inverse of convertDpToPixel, so a round trip through both may not give back the
     * starting value.
     */
    int convertPixelsToDp(int px,Context activity);

    /**
     * 获取屏幕分辨率高度
     */
    int getScreenHeight(Context activity);

    /**
     * 获取CPU核数
     */
    int getCpuNumber();

    /**
     * 获取CPU 信息
     */
    String getCpuInfo();

    /**
     * 查看可用外部闪存大小的方法
     */
    String getAvailableExternalFlashSize();

    /**
     * 查看总的外部存储空间的方法
     */
    String getTotalExternalFlashSize();

    /**
     * linux命令，参数为命令 例如：/system/bin/cat /system/bin/top -n 1
     */
    String exeShellCmd(String cmd);

    /**
     * 获取手机系统属性
     */
    String getProp();

    /**
     * 获取所有 【received】 的通信流量
     */
    long getTotalNetworkRxBytes(Context context);

}
