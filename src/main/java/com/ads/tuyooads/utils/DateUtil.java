package com.ads.tuyooads.utils;

import com.ads.tuyooads.cache.KVCache.CacheItem;
import com.ads.tuyooads.model.CacheAd;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 缓存有效期判断
 */
public class DateUtil {

    /**
     * 毫秒：当前时间早于过期时间即有效
     */
    public static boolean isCacheItemAlive(CacheItem item) {
        return System.currentTimeMillis() < item.getExpireTime();
    }

    /**
     * yyyyMMdd 整数：今天早于过期日期即有效
     */
    public static boolean isCacheItemAlive(CacheAd cacheAd) {
        // yyyyMMdd integers order like the dates, so < compares days; the device's default time
        // zone decides today.
        int today = Integer.valueOf(new SimpleDateFormat("yyyyMMdd").format(new Date()));
        return today < cacheAd.getExpireTime();
    }
}
