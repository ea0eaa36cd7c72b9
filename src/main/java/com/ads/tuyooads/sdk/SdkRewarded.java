package com.ads.tuyooads.sdk;

import android.app.Activity;

import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;

public interface SdkRewarded {
    /**
     * Results come through this listener; show and hide take no slot or listener.
     */
    void rewardedLoad(Activity activity, AdConfig config, String slotId, RewardedVideosListener listener);

    void rewardedShow();

    void rewardedHide();
}
