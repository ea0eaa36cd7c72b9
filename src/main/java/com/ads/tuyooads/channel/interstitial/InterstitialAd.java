/*
 * Presents interstitial ads through the common AdObject interface by forwarding every call to an
 * InterstitialManager created for each instance. The constructor calls createAdView with the given
 * Activity right away, so listener, load and show calls always reach a manager whose view already
 * exists.
 */
package com.ads.tuyooads.channel.interstitial;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.InterstitialListener;

/**
 * 插屏广告
 */
public class InterstitialAd implements AdObject<InterstitialListener> {
    private Activity activity;
    private final InterstitialManager interstitialManager;

    public InterstitialAd(Activity activity) {
        this.activity = activity;
        this.interstitialManager = new InterstitialManager();
        this.interstitialManager.createAdView(activity);
    }

    @Override
    public void setADListener(InterstitialListener adlistener) {
        this.interstitialManager.setADListener(adlistener);
    }


    @Override
    public boolean canLoad(String unitId) {
        return this.interstitialManager.canLoad(unitId);
    }

    @Override
    public boolean canShow() {
        // Unlike the banner and native feed wrappers, the answer here comes from the manager
        // rather than a fixed true.
        return this.interstitialManager.canShow();
    }

    @Override
    public void loadAd(AdConfig config) {
        this.interstitialManager.loadAd(config);
    }

    @Override
    public void showAd() {
        this.interstitialManager.showAd();
    }
}
