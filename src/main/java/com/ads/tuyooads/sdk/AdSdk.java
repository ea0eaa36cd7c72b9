/*
 * Base class for ad network adapters that bundles the five ad-format interfaces. Subclasses must
 * supply initSdk, while the application hooks, the hide methods and the deprecated bannerShow do
 * nothing unless overridden.
 */
package com.ads.tuyooads.sdk;

import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;

/**
 * 定义统一坑位操作，具体实现由子类完成
 */
public abstract class AdSdk implements SdkBanner,
        SdkNativeFeed,
        SdkInterstitial,
        SdkRewarded,
        SdkSplash {
    /**
     * Returns null unless a subclass overrides it.
     */
    public SDK newInstance() {
        return null;
    }

    public void onAttachBaseContext(Application mApplication, Context context) {
    }

    public void onApplicationCreate(Application mApplication) {
    }

    public abstract void initSdk(ProviderConfig channelConfig, ThirdSDKManager.HInitListener hInitListener);

    @Override
    public void bannerHide() {
    }

    @Override
    @Deprecated
    public void bannerShow(BannerListener listener) {
    }

    @Override
    public void interstitialHide() {
    }

    @Override
    public void rewardedHide() {

    }
}
