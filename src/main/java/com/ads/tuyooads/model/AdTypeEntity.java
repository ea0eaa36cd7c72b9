package com.ads.tuyooads.model;

/**
 * 各广告类型的播放次数
 */
public class AdTypeEntity {
    /**
     * Counts start at zero from the no-arg constructor; only these four ad types are counted, with
     * no splash counter.
     */
    private int banner;
    private int nativeFeed;
    private int interstitial;
    private int reward;

    public AdTypeEntity() {
    }

    public int getBanner() {
        return banner;
    }

    public void setBanner(int banner) {
        this.banner = banner;
    }

    public int getNativeFeed() {
        return nativeFeed;
    }

    public void setNativeFeed(int nativeFeed) {
        this.nativeFeed = nativeFeed;
    }

    public int getInterstitial() {
        return interstitial;
    }

    public void setInterstitial(int interstitial) {
        this.interstitial = interstitial;
    }

    public int getReward() {
        return reward;
    }

    public void setReward(int reward) {
        this.reward = reward;
    }
}
