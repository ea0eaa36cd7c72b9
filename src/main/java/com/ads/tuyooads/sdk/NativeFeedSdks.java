/*
 * Singleton registry of native feed adapters, filled by AdSdks.regist. getAll is public and
 * returns null when none are registered.
 */
package com.ads.tuyooads.sdk;

import java.util.List;

public class NativeFeedSdks extends SDKs<SdkNativeFeed> {

    private static NativeFeedSdks instance = null;

    public static NativeFeedSdks get() {
        if (null == instance) {
            instance = new NativeFeedSdks();
        }
        return instance;
    }

    private NativeFeedSdks() {
    }


    @Override
    public List<SdkNativeFeed> getAll() {
        return super.getAll();
    }
}
