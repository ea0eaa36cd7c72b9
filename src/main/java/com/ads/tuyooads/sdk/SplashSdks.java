/*
 * Singleton registry of splash adapters, filled by AdSdks.regist. getAll is public and returns
 * null when none are registered.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class SplashSdks extends SDKs<SdkSplash> {

    private static SplashSdks instance = null;

    public static SplashSdks get() {
        if (null == instance) {
            instance = new SplashSdks();
        }
        return instance;
    }

    private SplashSdks() {
    }


    @Override
    public List<SdkSplash> getAll() {
        return super.getAll();
    }
}
