/*
 * Part of the GDT ads stand-in: a banner that never has an ad.
 */
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.NoAd;

public class UnifiedBannerView extends FrameLayout {

    private final UnifiedBannerADListener mListener;

    public UnifiedBannerView(Activity activity, String posId, UnifiedBannerADListener listener) {
        super(activity);
        mListener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void loadAD() {
        NoAd.post(mListener);
    }

    public void destroy() {
    }
}
