package com.ads.tuyooads.cache.KVCache;

import android.support.annotation.NonNull;
import android.support.v4.util.LruCache;

import com.ads.tuyooads.utils.DateUtil;

import java.util.Date;

/**
 * Adbox的缓存
 *
 */

public class BoxCache<K, V> {

    private final LruCache<K, CacheItem<K, V>> lruCache;
    /**
     * Default lifetime of 24 h in ms: 24*60*60*1000 = 86400000.
     */
    private long defaultDuring = 24 * 60 * 60 * 1000;

    public BoxCache(int maxSize) {
        lruCache = new LruCache<>(maxSize);
    }

    /**
     * during is used as is; only put checks for a negative value.
     */
    public BoxCache(int maxSize, long during) {
        this(maxSize);
        defaultDuring = during;
    }

    @SuppressWarnings("unchecked")
    public V get(@NonNull K key) {

        V value = null;
        CacheItem<K, V> cacheItem = lruCache.get(key);
        if (cacheItem != null) {
            // Expired entries are removed only when read; until then they still take a place in
            // the LRU.
            if (DateUtil.isCacheItemAlive(cacheItem)) {
                value = cacheItem.getValue();
            } else {
                lruCache.remove(key);
            }
        }

        return value;
    }

    @SuppressWarnings("unchecked")
    public V put(@NonNull K key, @NonNull V value, long during) {

        // Zero is allowed and gives an entry that expires at once.
        if (during < 0) {
            throw new IllegalArgumentException("during should >= 0");
        }

        Date date = new Date();
        long createTime = date.getTime();
        long lastModify = createTime;
        long expireTime = createTime + during;

        CacheItem<K, V> newItem = new CacheItem<>(key, value, createTime, lastModify, expireTime);
        CacheItem<K, V> oldItem = lruCache.put(key, newItem);

        V oldValue = null;
        if (oldItem != null) {
            // A replaced key keeps its first creation time but gets a new expiry.
            newItem.setCreateTime(oldItem.getCreateTime());
            oldValue = oldItem.getValue();
        }

        return oldValue;
    }

    @SuppressWarnings("unchecked")
    public V put(@NonNull K key, @NonNull V value) {
        return put(key, value, defaultDuring);
    }

    @SuppressWarnings("unchecked")
    public V remove(@NonNull K key) {

        CacheItem<K, V> oldItem = lruCache.remove(key);
        return oldItem == null ? null : oldItem.getValue();
    }
}
