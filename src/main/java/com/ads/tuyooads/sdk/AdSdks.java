/*
 * Singleton registry of whole ad adapters that also files each adapter under the same key in the
 * five per-format registries.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class AdSdks extends SDKs<AdSdk> {

    private static AdSdks instance = null;

    public static AdSdks get() {
        if (null == instance) {
            instance = new AdSdks();
        }
        return instance;
    }

    private AdSdks() {
    }

    @Override
    public void regist(final String key, AdSdk sdk) {
        super.regist(key, sdk);
        BannerSdks.get().regist(key, sdk);
        InterstitialSdks.get().regist(key, sdk);
        RewardedSdks.get().regist(key, sdk);
        SplashSdks.get().regist(key, sdk);
        NativeFeedSdks.get().regist(key, sdk);
    }

    @Override
    public List<AdSdk> getAll() {
        return super.getAll();
    }


}
