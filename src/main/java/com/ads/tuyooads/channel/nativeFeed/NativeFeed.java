/*
 * Exposes native feed ads through AdObject by handing listener, load and show calls to a
 * NativeFeedManager made in the constructor. Only the manager is kept; the Activity is used once
 * to create the ad view and is not stored.
 */
package com.ads.tuyooads.channel.nativeFeed;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.NativeFeedManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.NativeFeedListener;

public class NativeFeed implements AdObject<NativeFeedListener> {
    private final NativeFeedManager nativeFeedManager;

    public NativeFeed(Activity activity) {
        this.nativeFeedManager = new NativeFeedManager();
        this.nativeFeedManager.createAdView(activity);
    }

    @Override
    public void setADListener(NativeFeedListener adlistener) {
        this.nativeFeedManager.setADListener(adlistener);
    }

    @Override
    public boolean canLoad(String unitId) {
        return this.nativeFeedManager.canLoad(unitId);
    }

    @Override
    public boolean canShow() {
        // Always reports that an ad can be shown; whether an ad has actually loaded is not checked
        // here.
        return true;
    }

    @Override
    public void loadAd(AdConfig config) {
        this.nativeFeedManager.loadAd(config);
    }

    @Override
    public void showAd() {
        this.nativeFeedManager.showAd();
    }
}
