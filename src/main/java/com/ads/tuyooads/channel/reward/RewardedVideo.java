/*
 * Rewarded-video ad object that hands every call on to its own RewardedManager, created in the
 * constructor. The manager's ad view is built for the given activity there, before any listener,
 * load or show call can reach it.
 */
package com.ads.tuyooads.channel.reward;

import android.app.Activity;

import com.ads.tuyooads.channel.AdObject;
import com.ads.tuyooads.channel.RewardedManager;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.listener.RewardedVideosListener;

import java.util.Map;

public class RewardedVideo implements AdObject<RewardedVideosListener> {

    private RewardedManager rewardedManager;

    public RewardedVideo(Activity activity) {
        rewardedManager = new RewardedManager();
        rewardedManager.createAdView(activity);
    }

    @Override
    public void setADListener(RewardedVideosListener listener) {
        this.rewardedManager.setADListener(listener);
    }

    @Override
    public boolean canLoad(String position) {
        return rewardedManager.canLoad(position);
    }

    @Override
    public boolean canShow() {
        return rewardedManager.canShow();
    }

    @Override
    public void loadAd(AdConfig config){
        rewardedManager.loadAd(config);
    }

    @Override
    public void showAd(){
        rewardedManager.showAd();
    }

    /**
     * Not part of the AdObject interface, so callers need the RewardedVideo type to pass extra
     * reward key-value pairs to the manager.
     */
    public void setExtraRewardInfo(Map<String, String> extraInfo) {
        rewardedManager.setExtraRewardInfo(extraInfo);
    }

}
