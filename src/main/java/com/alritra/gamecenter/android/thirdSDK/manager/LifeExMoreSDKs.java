/*
 * Holds one lazily created, process-wide list of SDKExLifeMore handlers. Handlers are added with
 * regist(). ThirdSDKWrapper reads them through getAll() to forward instance-state save and restore
 * calls.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExLifeMore;

import java.util.ArrayList;
import java.util.List;

public class LifeExMoreSDKs {
    private static LifeExMoreSDKs instance = null;
    /**
     * Handlers are kept in the order they were registered. Duplicates are kept, and a handler
     * added twice is called twice.
     */
    private List<SDKExLifeMore> lifeSDKs = null;

    private LifeExMoreSDKs() {
        lifeSDKs = new ArrayList<SDKExLifeMore>();
    }

    public static LifeExMoreSDKs get() {
        if (instance == null) {
            instance = new LifeExMoreSDKs();
        }
        return instance;
    }

    public void regist(SDKExLifeMore sdk) {
        lifeSDKs.add(sdk);
    }

    public List<SDKExLifeMore> getAll() {
        // Returns null rather than an empty list when nothing is registered, so every caller must
        // check for null before looping.
        return this.lifeSDKs.size() > 0 ? this.lifeSDKs : null;
    }
}
