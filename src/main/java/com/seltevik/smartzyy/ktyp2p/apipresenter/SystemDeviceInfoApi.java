package com.seltevik.smartzyy.ktyp2p.apipresenter;

/**
 * 系统 权限设备 信息接口
 */
public interface SystemDeviceInfoApi {
    /**
     * @return String wifi 设备的mac地址
     */
    String getWifiMacAddress();


    /**
     * @return String wifi 设备的ip地址
     */
    String getWifiIpAddress();

    /**
     * @return String 以太网的mac地址
     */
    String getEthernetMacAddress();


    /**
     * @return String 以太网的ip地址
     */
    String getEthIpAddress();


    /**
     * 获取序列号
     */
    String getSerialNo();

    /**
     * 获取CPU名称
     */
    String getCpuName();

    /**
     * 获取最大CPU频率
     */
    String getMaxCpuFreq();

    /**
     * 获取最小CPU频率
     */
    String getMinCpuFreq();

    /**
     * 实时获取CPU当前频率（CPU编号）
     */
    String getCurCpuFreq(int i);

    /**
     * 获取GPU的频率范围
     */
    String getGpuFreqRange();

    /*
     * 获取当前活动网络状态信息
     * @return String[][]
     * */
    String[][] getAllNetData();



}
