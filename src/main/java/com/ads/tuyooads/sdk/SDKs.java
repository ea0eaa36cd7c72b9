/*
 * Generic keyed registry behind each per-format singleton; every read and write synchronizes on
 * its map.
 */
package com.ads.tuyooads.sdk;

import com.ads.tuyooads.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class SDKs<T> {
    /**
     * Keyed by the name passed to regist. A second regist with the same key replaces the first
     * entry.
     */
    private final HashMap<String, T> SDKMap = new HashMap<>();

    protected SDKs() {
    }

    /**
     * The adapter's class name is logged, so sdk must not be null.
     */
    public void regist(String key, T sdk) {
        synchronized (SDKMap) {
            SDKLog.i(sdk.getClass().getSimpleName() + " : [" + key + "]");
            SDKMap.put(key, sdk);
        }
    }

    public T getSDK(String key) {
        synchronized (SDKMap) {
            return SDKMap.get(key);
        }
    }

    /**
     * Returns a new list of the values in HashMap order, not registration order, or null when the
     * map is empty.
     */
    protected List<T> getAll() {
        synchronized (SDKMap) {
            List<T> sdks = null;
            if (SDKMap.size() > 0) {
                sdks = new ArrayList<>();
                sdks.addAll(SDKMap.values());
            }
            return sdks;
        }
    }

    /**
     * Works like getAll but for the keys: returns a copy, or null when the map is empty.
     */
    protected List<String> getKeys() {
        synchronized (SDKMap) {
            List<String> strings = null;
            if (SDKMap.size() > 0) {
                Iterator<String> iterator = SDKMap.keySet().iterator();
                strings = new ArrayList<>(SDKMap.size());
                while (iterator.hasNext()) {
                    strings.add(iterator.next());
                }
            }
            return strings;
        }
    }

}
