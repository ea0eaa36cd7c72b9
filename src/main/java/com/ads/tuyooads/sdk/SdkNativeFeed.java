package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.NativeFeedListener;

public interface SdkNativeFeed {
    /**
     * Only loading is declared; results arrive through the given listener.
     */
    void nativeFeedLoad(Activity activity, AdConfig config, String slotId, NativeFeedListener listener);
}
