/*
 * Describes one loaded ad by channel, slot id, floor price and SDK instance. It has no setters, so
 * values are set only through the nested Builder, which copies its fields into a new AdBoxAd on
 * each build.
 */
package com.ads.tuyooads.model;

import android.support.annotation.NonNull;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.sdk.AdSdk;

/**
 * 广告信息
 **/
public class AdBoxAd {
    private AlriTraChannel channel;
    private String slotId;
    private String floorPrice;
    private AdSdk sdk;

    public AlriTraChannel getChannel() {
        return this.channel;
    }

    public String getSlotId() {
        return this.slotId;
    }

    public String getFloorPrice() {
        return this.floorPrice;
    }

    public AdSdk getSDK() {
        return this.sdk;
    }

    @Override
    @NonNull
    public String toString() {
        return "AdBoxAd:[sdk: " + sdk + ", channel: " + channel + ", slotId: " + slotId + ", floorPrice: " + floorPrice + "]";
    }


    /**
     * Any field not set on the builder stays null in the built ad; the rewarded listener, for
     * example, never sets floorPrice.
     */
    public static final class Builder {
        private AlriTraChannel channel;
        private String slotId;
        private String floorPrice;
        private AdSdk sdk;

        /**
         * A static factory with the same name as the class; it is equivalent to calling new
         * Builder().
         */
        public static Builder Builder() {
            return new Builder();
        }

        public Builder() {

        }

        public Builder withChannel(AlriTraChannel channel) {
            this.channel = channel;
            return this;
        }

        public Builder withSoltId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder withSDK(AdSdk sdk) {
            this.sdk = sdk;
            return this;
        }

        public Builder withFloorPrice(String floorPrice) {
            this.floorPrice = floorPrice;
            return this;
        }

        /**
         * Each call creates a fresh AdBoxAd, so later builder calls do not change ads that were
         * already built.
         */
        public AdBoxAd build() {
            AdBoxAd ad = new AdBoxAd();
            ad.channel = channel;
            ad.slotId = slotId;
            ad.floorPrice = floorPrice;
            ad.sdk = sdk;
            return ad;
        }
    }

}
