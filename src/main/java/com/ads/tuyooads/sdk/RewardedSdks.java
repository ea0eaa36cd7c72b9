/*
 * Singleton registry of rewarded adapters, filled by AdSdks.regist. getAll is public and returns
 * null when none are registered.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class RewardedSdks extends SDKs<SdkRewarded> {

    private static RewardedSdks instance = null;

    public static RewardedSdks get() {
        if (null == instance) {
            instance = new RewardedSdks();
        }
        return instance;
    }

    private RewardedSdks() {
    }


    @Override
    public List<SdkRewarded> getAll() {
        return super.getAll();
    }
}
