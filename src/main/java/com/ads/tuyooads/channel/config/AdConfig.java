/*
 * Holds the per-request settings that a load receives: unit id, size, debug flag, reward details,
 * orientation and splash timeout. Values are filled only through the nested Builder, whose build
 * copies each builder field into a new AdConfig. The outer class exposes getters and no setters,
 * so a built config is not changed afterwards through this class.
 */
package com.ads.tuyooads.channel.config;

public class AdConfig {

    private String unitId;
    private float width;
    private float hight;
    private boolean debug;
    private String userId;
    private String rewardName;
    private int rewardCount;
    private Orientation orientation;
    private int splasTimeOut;
    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    }

    public String getUnitId() {
        return unitId;
    }

    public float getWidth() {
        return width;
    }

    public float getHight() {
        return hight;
    }

    public boolean isDebug() {
        return debug;
    }
    public String getUserId(){return userId;}

    public String getRewardName(){return rewardName;}

    public int getRewardCount(){return rewardCount;}

    public Orientation getOrientation(){return orientation;}

    public int getSplasTimeOut() {
        return splasTimeOut;
    }

    /**
     * Each with-method returns this builder, so calls chain into one expression that ends with
     * build. A field never set keeps the default given below.
     */
    public static final class Builder {
        private String unitId;
        private float width = 0;
        private float hight = 0;
        private boolean debug;
        /**
         * The user id and the two reward fields have non-empty defaults, so a config built without
         * them still reports user id "0", a reward count of 1 and the reward name set here.
         */
        private String userId="0";
        private String rewardName="10金币";
        private int rewardCount=1;
        private Orientation orientation = Orientation.VERTICAL;
        /**
         * Width, height and the splash timeout are 0 when not given, and orientation is VERTICAL.
         */
        private int splasTimeOut =0;

        /**
         * Static factory named like the class, so AdConfig.Builder.Builder() can be used in place
         * of new Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder withUnitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder withWidth(float width) {
            this.width = width;
            return this;
        }

        public Builder withHight(float hight) {
            this.hight = hight;
            return this;
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }
        public Builder withUserId(String userId){
            this.userId = userId;
            return this;
        }
        public Builder withRewardName(String rewardName){
            this.rewardName = rewardName;
            return this;
        }
        public Builder withRewardCount(int rewardCount) {
            this.rewardCount = rewardCount;
            return this;
        }

        public Builder withOrientation(Orientation orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder withSplasTimeOut(int splasTimeOut) {
            this.splasTimeOut = splasTimeOut;
            return this;
        }


        /**
         * Each call creates a separate AdConfig from the current builder values, so one builder
         * can produce several configs. unitId stays null if withUnitId was never called.
         */
        public AdConfig build() {
            AdConfig adConfig = new AdConfig();
            adConfig.rewardName = rewardName;
            adConfig.rewardCount= rewardCount;
            adConfig.debug = debug;
            adConfig.userId = userId;
            adConfig.unitId = unitId;
            adConfig.width = width;
            adConfig.hight = hight;
            adConfig.orientation = orientation;
            adConfig.splasTimeOut = splasTimeOut;
            return adConfig;
        }
    }
}
