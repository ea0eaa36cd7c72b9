/*
 * Carries the settings handed to an ad provider: app id and key, debug flag, test device ids and
 * the Activity to work with. Values are set only through the nested Builder and read back by
 * getters. build copies each builder field straight across.
 */
package com.ads.tuyooads.channel.config;

import android.app.Activity;

import java.util.List;

public class ProviderConfig {

    private String appId;
    private boolean debug;
    private String fbTestDeviceId;
    private List<String> glTestDeviceIds;
    private String appkey;
    private Activity activity;

    public boolean isDebug() {
        return debug;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppkey() {
        return appkey;
    }

    public String getFBTestDeviceId() {
        return fbTestDeviceId;
    }

    /**
     * Returns the same list object that the builder received, not a copy, so later changes made to
     * that list show up here.
     */
    public List<String> getGLTestDeviceIds() {
        return glTestDeviceIds;
    }

    public Activity getActivity(){ return activity; }

    public static final class Builder {
        private String appId;
        private boolean debug;
        private String fbTestDeviceId;
        private List<String> glTestDeviceIds;
        private String appKey;
        private Activity activity;

        public static Builder Builder() {
            return new Builder();
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder withFBTestDeviceId(String testFBDeviceId) {
            this.fbTestDeviceId = testFBDeviceId;
            return this;
        }

        public Builder withGLTestDeviceIds(List<String> testGLDeviceIds) {
            this.glTestDeviceIds = testGLDeviceIds;
            return this;
        }

        public Builder withAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder withActivity(Activity act) {
            this.activity = act;
            return this;
        }

        /**
         * No field is checked, so any value left unset, including the Activity, is null in the
         * result and debug is false.
         */
        public ProviderConfig build() {
            ProviderConfig pConfig = new ProviderConfig();
            pConfig.appId = appId;
            pConfig.debug = debug;
            pConfig.fbTestDeviceId = fbTestDeviceId;
            pConfig.glTestDeviceIds = glTestDeviceIds;
            pConfig.appkey = appKey;
            pConfig.activity = activity;
            return pConfig;
        }
    }
}
