/*
 * Singleton registry of banner adapters, filled by AdSdks.regist. getAll is public and returns
 * null when none are registered.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class BannerSdks extends SDKs<SdkBanner> {

    private static BannerSdks instance = null;

    public static BannerSdks get() {
        if (null == instance) {
            instance = new BannerSdks();
        }
        return instance;
    }

    private BannerSdks() {
    }


    @Override
    public List<SdkBanner> getAll() {
        return super.getAll();
    }
}
