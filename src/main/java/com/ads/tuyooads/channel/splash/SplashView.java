/*
 * Splash ad object that forwards listener, load and show calls to the SplashManager singleton, so
 * every SplashView shares one manager. Each constructor call creates an ad view on that manager
 * for the given activity.
 */
package com.ads.tuyooads.channel.splash;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.SplashManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.SplashListener;

public class SplashView implements AdObject<SplashListener> {

    public SplashView(Activity activity) {
        SplashManager.getInstance().createAdView(activity);
    }

    @Override
    public void setADListener(SplashListener listener) {
        SplashManager.getInstance().setADListener(listener);
    }

    /**
     * Nothing is gated here: both checks return true for any unit id.
     */
    @Override
    public boolean canLoad(String unitId) {
        return true;
    }

    @Override
    public boolean canShow() {
        return true;
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        SplashManager.getInstance().loadAd(adConfig);
    }

    @Override
    public void showAd() {
        SplashManager.getInstance().showAd();
    }

}
