/*
 * Puts a BannerManager behind the AdObject interface, so banner ads are driven by the same
 * listener, load and show calls as the other ad types. Every call except canShow goes to the one
 * manager built in the constructor.
 */
package com.ads.tuyooads.channel.banner;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.BannerManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.BannerListener;

public class BannerView implements AdObject<BannerListener> {
    private Activity activity;
    private final BannerManager bannerManager;

    public BannerView(Activity activity) {
        this.activity = activity;
        this.bannerManager = new BannerManager();
        // The ad view is created here, before any listener is set or load is requested, so later
        // calls reach a manager that already has its view.
        bannerManager.createAdView(activity);
    }

    @Override
    public void setADListener(BannerListener adlistener) {
        this.bannerManager.setADListener(adlistener);
    }

    @Override
    public boolean canLoad(String unitId) {
        return this.bannerManager.canLoad(unitId);
    }

    @Override
    public boolean canShow() {
        // Returns true without asking the manager, unlike canLoad, which does ask it.
        return true;
    }

    @Override
    public void loadAd(AdConfig config) {
        this.bannerManager.loadAd(config);
    }

    @Override
    public void showAd() {
        this.bannerManager.showAd();
    }
}
