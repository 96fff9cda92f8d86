package com.seltevik.smartzyy.ktyp2p.apipresenter;

import android.os.Build;

/**
 * Anroid 设备静态信息
 */
public final class BuildInfo {

    /**
     * Every field here is copied once from android.os.Build when this class is first loaded, so
     * the values stay fixed for the life of the process. The ABI arrays are the same array objects
     * as the ones in Build, not copies, so writing into one of them also changes what Build
     * reports. In the ABI lists, order matters: the first entry is the most preferred.
     */
    public static final String UNKNOWN="unknown";


    /**
     * 唯一标识这个编译。它包括日期和构建它的用户。从O开始，这个字段只代表操作系统的构建部分，而使用问号（？）来代替供应商特定的信息。
     */
    public static final String ID = Build.ID;
    /**
     * 生成此版本的构建的可读标识。它包括构建ID以及构建的日期和时间。
     */
    public static final String DISPLAY = Build.DISPLAY;
    /**
     * 此构建的产品名称。这是设备的销售名称。这与其他数据一起作为构建指纹的一部分写入。
     */
    public static final String PRODUCT = Build.PRODUCT;
    /**
     * 此版本的工业设计名称。这是构建指纹的一部分。
     */
    public static final String DEVICE = Build.DEVICE;
    /**
     * 底层板的名称，例如 “goldfish“。这在构建指纹中。
     */
    public static final String BOARD = Build.BOARD;
    /**
     * 该设备的制造商。本领域的价值是独立的，不一定与《构建只读属性》中的相同。
     */
    public static final String MANUFACTURER = Build.MANUFACTURER;
    /**
     * 此版本的客户品牌名称。这是构建指纹的一部分。
     */
    public static final String BRAND = Build.BRAND;
    /**
     * 这个构建的端用户可见的名字
     */
    public static final String MODEL = Build.MODEL;
    /**
     * 此版本的系统引导加载程序的系统版本。值是供应商特定的，包括预期的字符串（通常是数字）的顺序。
     * 从Oreo开始，使用此构建字段来确定引导加载程序兼容性的首选项应该是Build.VERSION.INCREMENTAL。
     */
    public static final String BOOTLOADER = Build.BOOTLOADER;
    /**
     * 此版本的系统硬件名称。
     */
    public static final String HARDWARE = Build.HARDWARE;
    /**
     * 该设备支持的ABI。在进程开始之前，它们不会改变。
     * 32和64位ABI也相应地报告在SUPORTED 32 BIT ABI和SUPORTED 64 BIT ABI中。
     * 对于这些字段来说，ABI的顺序很重要：第一个是最首选的，第二个是后备，等等。
     */
    public static final String[] SUPPORTED_ABIS = Build.SUPPORTED_ABIS;

    /**
     * 该设备支持的32位ABI。
     */
    public static final String[] SUPPORTED_32_BIT_ABIS = Build.SUPPORTED_32_BIT_ABIS;

    /**
     * 该设备支持的64位ABI。
     */

    public static final String[] SUPPORTED_64_BIT_ABIS = Build.SUPPORTED_64_BIT_ABIS;


    /**
     * Android版本
     */
    public static class VERSION {

        /**
         * internal value, mainly for development use.
         */

        public static final String INCREMENTAL = Build.VERSION.INCREMENTAL;
        /**
         * The user-visible version string. E.g., "1.0" or "3.4b5".
         */
        public static final String RELEASE = Build.VERSION.RELEASE;
        /**
         * The base OS build the product is based on.
         */
        public static final String BASE_OS = Build.VERSION.BASE_OS;
        /**
         * The user-visible security patch level.
         */
        public static final String SECURITY_PATCH = Build.VERSION.SECURITY_PATCH;
        /**
         * The current development codename, or the string "REL" if this is
         * a release build.
         */
        public static final String CODENAME = Build.VERSION.CODENAME;
        /**
         * The SDK version available on this device.
         */
        public static final int SDK_INT = Build.VERSION.SDK_INT;
        /**
         * The developer preview revision of a prerelease SDK. This value will always
         * be {@code 0} on production platform builds/devices.
         */
        public static final int PREVIEW_SDK_INT = Build.VERSION.PREVIEW_SDK_INT;


    }

}
