/*
 * Part of the GDT ads stand-in: the channel number.
 */
package com.qq.e.comm.managers.setting;

public class GlobalSetting {

    public static void setChannel(int channel) {
    }
}
