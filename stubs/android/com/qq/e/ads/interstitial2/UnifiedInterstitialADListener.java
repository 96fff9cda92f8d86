/*
 * Part of the GDT ads stand-in: the interstitial's events.
 */
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.NoAd;

public interface UnifiedInterstitialADListener extends NoAd.Listener {
    void onADReceive();

    void onVideoCached();

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
