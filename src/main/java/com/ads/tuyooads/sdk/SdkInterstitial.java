package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

public interface SdkInterstitial {
    /**
     * Results come through this listener; show and hide take no listener.
     */
    void interstitialLoad(Activity activity, AdConfig config, String slotId, InterstitialListener listener);

    void interstitialShow();

    void interstitialHide();
}
