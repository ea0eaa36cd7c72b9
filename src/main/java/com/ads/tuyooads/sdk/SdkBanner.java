package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.BannerListener;

public interface SdkBanner {
    void loadBanner(Activity activity, AdConfig config, String slotId, BannerListener listener);

    void bannerHide();

    /**
     * Deprecated; the listener is already passed to loadBanner.
     */
    @Deprecated
    void bannerShow(BannerListener listener);
}
