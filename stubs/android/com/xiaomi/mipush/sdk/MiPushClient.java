/*
 * Stand-in for MiPush (com.xiaomi.mipush.sdk), a push service that can't be had here: nothing in the
 * app registers with it, so there is no registration id.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {

    public static String getRegId(Context context) {
        return null;
    }
}
