package com.ads.tuyooads.model;

/**
 * PlayCache 中一个渠道的播放次数记录；日期为 yyyyMMdd 格式的整数
 */
public class CacheAd {
    private String key;
    private AdTypeEntity adType;
    private int createTime;
    /**
     * Compared with today's yyyyMMdd value; the record is alive only while today is strictly
     * earlier, so the expiry day counts as expired.
     */
    private int expireTime;
    private int updateTime;

    public CacheAd(String key, AdTypeEntity adType, int createTime, int expireTime, int updateTime) {
        this.key = key;
        this.adType = adType;
        this.createTime = createTime;
        this.expireTime = expireTime;
        this.updateTime = updateTime;
    }

    public AdTypeEntity getAdType() {
        return adType;
    }

    public int getExpireTime() {
        return expireTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}
