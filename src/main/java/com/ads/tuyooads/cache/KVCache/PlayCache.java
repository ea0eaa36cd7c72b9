package com.ads.tuyooads.cache.KVCache;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ads.tuyooads.model.AdTypeEntity;
import com.ads.tuyooads.model.CacheAd;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.utils.DateUtil;
import com.ads.tuyooads.utils.SDKLog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SP的数据缓存
 *
 */

public class PlayCache {
    private final SharedPreferences sharedPreferences;
    private final SharedPreferences.Editor edit;

    /**
     * Needs ThirdSDKManager's context to be set before the first AdboxManager instance, since this
     * runs in its field initializer.
     */
    public PlayCache() {
        // Adbox信息保存
        Context mContext = ThirdSDKManager.getInstance().getContext();
        String sharedName = mContext.getApplicationContext().getPackageName();
        sharedPreferences = mContext.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
        edit = sharedPreferences.edit();
    }

    /**
     * Counts views per key and ad type in SharedPreferences as JSON.
     */
    public void addCount(String key, AdType adtype) {

        String cache = sharedPreferences.getString(key, null);
        CacheAd cacheAd = TextUtils.isEmpty(cache) ? null : new Gson().fromJson(cache, CacheAd.class);
        if (cacheAd != null && DateUtil.isCacheItemAlive(cacheAd)) {
            // A live entry keeps its stored expiry; only the update time moves to today. An expired
            // one is replaced by a new entry below, so the counts start again.
            switch (adtype) {
                case BANNER:
                    cacheAd.getAdType().setBanner(cacheAd.getAdType().getBanner() + 1);
                    break;
                case NATIVEFEED:
                    cacheAd.getAdType().setNativeFeed(cacheAd.getAdType().getNativeFeed() + 1);
                    break;
                case INTERSTITIAL:
                    cacheAd.getAdType().setInterstitial(cacheAd.getAdType().getInterstitial() + 1);
                    break;
                case REWARD:
                    cacheAd.getAdType().setReward(cacheAd.getAdType().getReward() + 1);
                    break;
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); // 设置时间格式
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            // Date as a number in yyyyMMdd form, e.g. 20240315.
            Integer time = Integer.valueOf(sdf.format(curDate));
            SDKLog.i("=========>>>> time" + time);
            cacheAd.setUpdateTime(time);
            String newCacheAd = new Gson().toJson(cacheAd);
            SDKLog.i("play cache ==========>>> if " + newCacheAd);
            SDKLog.i("play cache ==========>>> key " + key);
            edit.putString(key, newCacheAd);
            edit.apply();
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd"); // 设置时间格式
            Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
            Integer time = Integer.valueOf(sdf.format(curDate));
            SDKLog.i("=========>>>> time" + time);
            // Expiry is the date number plus one, e.g. 20240315 becomes 20240316; at a month end
            // 20240331 becomes 20240332, which is still less than the next day's 20240401, so the
            // numbers compare as dates do.
            cacheAd = new CacheAd(key, new AdTypeEntity(), time, time + 1, time);
            switch (adtype) {
                case BANNER:
                    cacheAd.getAdType().setBanner(cacheAd.getAdType().getBanner() + 1);
                    break;
                case NATIVEFEED:
                    cacheAd.getAdType().setNativeFeed(cacheAd.getAdType().getNativeFeed() + 1);
                    break;
                case INTERSTITIAL:
                    cacheAd.getAdType().setInterstitial(cacheAd.getAdType().getInterstitial() + 1);
                    break;
                case REWARD:
                    cacheAd.getAdType().setReward(cacheAd.getAdType().getReward() + 1);
                    break;
            }
            String newCacheAd = new Gson().toJson(cacheAd);
            SDKLog.i("play cache ==========>>> else " + newCacheAd);
            SDKLog.i("play cache ==========>>> key " + key);
            edit.putString(key, newCacheAd);
            edit.apply();
        }
    }

    /**
     * Returns null when there is no entry or it has expired.
     */
    public AdTypeEntity get(String key) {
        AdTypeEntity value = null;
        String cache = sharedPreferences.getString(key, "");
        SDKLog.i("play cache ==========>>> cache" + cache + " key " + key);
        if (!TextUtils.isEmpty(cache)) {
            CacheAd cacheAd = new Gson().fromJson(cache, CacheAd.class);
            SDKLog.i("play cache ==========>>> null" + cache);
            if (DateUtil.isCacheItemAlive(cacheAd)) {
                SDKLog.i("play cache ==========>>> no" + cache);
                SDKLog.i("play cache ==========>>> no" + cacheAd.getAdType());
                value = cacheAd.getAdType();
            } else {
                SDKLog.i("play cache ==========>>> yes" + cache);
                // Removes only this expired entry.
                edit.remove(key).apply();
            }
        }
        return value;
    }


    public enum AdType {
        /**
         * 广告类型
         */
        BANNER,
        NATIVEFEED,
        INTERSTITIAL,
        REWARD
    }
}
