package com.ads.tuyooads.model;

/**
 * 服务器下发的一个广告源（providers 数组中的一项）
 */
public class Provider {
    /**
     * No setter exists; null unless filled reflectively, for example by JSON parsing.
     */
    private String provider;

    public Provider() {
    }

    public String getProvider() {
        return provider;
    }
}
