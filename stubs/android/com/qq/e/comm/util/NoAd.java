/*
 * Part of the GDT ads stand-in: the "no ad" answer, posted to the main thread as the SDK would.
 */
package com.qq.e.comm.util;

import android.os.Handler;
import android.os.Looper;

public class NoAd {

    public interface Listener {
        void onNoAD(AdError adError);
    }

    public static void post(final Listener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(5004, "no ad"));
            }
        });
    }
}
