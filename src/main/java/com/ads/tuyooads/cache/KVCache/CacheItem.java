package com.ads.tuyooads.cache.KVCache;

/**
 * BoxCache 的缓存项，时间均为毫秒
 */
public class CacheItem<K, V> {
    private final V value;
    private long createTime;
    private final long expireTime;

    /**
     * expireTime is an absolute time in epoch milliseconds; DateUtil treats the item as alive only
     * while now is before it.
     */
    public CacheItem(K key, V value, long createTime, long lastModify, long expireTime) {
        this.value = value;
        this.createTime = createTime;
        this.expireTime = expireTime;
    }

    public V getValue() {
        return value;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }
}
