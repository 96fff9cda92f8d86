/*
 * Part of the GDT ads stand-in: the banner's events.
 */
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.NoAd;

public interface UnifiedBannerADListener extends NoAd.Listener {
    void onADReceive();

    void onADExposure();

    void onADClosed();

    void onADClicked();

    void onADLeftApplication();

    void onADOpenOverlay();

    void onADCloseOverlay();
}
