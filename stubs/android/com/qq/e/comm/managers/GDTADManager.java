/*
 * Stand-in for Tencent GDT ads (com.qq.e), an ad service that can't be had here: it initialises and
 * answers "no ad" to every load.
 */
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTADManager {

    private static final GDTADManager INSTANCE = new GDTADManager();

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        return true;
    }
}
