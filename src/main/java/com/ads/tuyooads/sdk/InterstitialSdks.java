/*
 * Singleton registry of interstitial adapters, filled by AdSdks.regist. getAll is public and
 * returns null when none are registered.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class InterstitialSdks extends SDKs<SdkInterstitial> {

    private static InterstitialSdks instance = null;

    public static InterstitialSdks get() {
        if (null == instance) {
            instance = new InterstitialSdks();
        }
        return instance;
    }

    private InterstitialSdks() {
    }


    @Override
    public List<SdkInterstitial> getAll() {
        return super.getAll();
    }
}
