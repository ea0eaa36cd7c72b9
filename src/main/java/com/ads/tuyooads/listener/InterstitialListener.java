/*
 * Interstitial callbacks: subclasses must handle load success and failure, while show, click,
 * close, playback error and the load overload carrying an AdBoxAd default to no-ops.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.model.AdBoxAd;

/**
 * 广告加载抽象接口
 */

public abstract class InterstitialListener implements AdListener{
    public abstract void onInterstitialLoaded();
    public abstract void onInterstitialFailed(String errorMsg, int errorCode);

    public void onInterstitialShown() {}
    public void onInterstitialClicked() {}
    public void onInterstitialClosed() {}
    public void onInterstitialPlaybackError(String errorMsg, int errorCode) {}

    public void onInterstitialLoaded(AdBoxAd alriTraAd){}
}
