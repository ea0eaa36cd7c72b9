package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.SplashListener;

public interface SdkSplash {
    /**
     * Splash has one call, loading, with results reported to the listener.
     */
    void loadSplash(Activity activity, AdConfig config, String slotId, SplashListener listener);
}
