/*
 * Gathers SDK-wide settings: debug and test-device options, the ad id, game, client, cloud and
 * tracked-device ids, and two server URLs. A nested Builder collects the values, and build copies
 * them into a new SdkConfig that exposes only getters. Test device ids for one network are added
 * one at a time into a list, while the other network takes a single id. toString renders most of
 * the fields as text.
 */
package com.ads.tuyooads.channel.config;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ads.tuyooads.channel.AlriTraChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SdkConfig {

    private boolean debug;
    private String fbTestDeviceId;
    private List<String> glTestDeviceIds;
    private boolean randomTest=false;
    private String adid;
    private String adboxServerUrl;
    private String gameId;
    private String clientId;
    private String cloudId;
    private String biServerUrl;
    private String trackDeviceId;

    public boolean isDebug() {
        return debug;
    }

    public String getTestFBTestDeviceId(){return fbTestDeviceId;}

    public List<String> getTestGLTestDeviceIds(){return glTestDeviceIds;}

    public boolean getRandomTest(){
        return randomTest;
    }

    public String getAdid(){
        return adid;
    }

    public String getAdboxServerUrl(){
        return adboxServerUrl;
    }

    public String getGameId(){return gameId;}

    public String getClientId(){return clientId;}

    public String getCloudId(){return cloudId;}

    public String getBiServerUrl(){return biServerUrl;}

    /**
     * A null or empty trackDeviceId both come back as "", so this getter never returns null. For
     * example, a builder on which the id was never set gives "".
     */
    public String getTrackDeviceId(){
        return TextUtils.isEmpty(trackDeviceId) ? "" : trackDeviceId;
    }

    public static final class Builder {

        private boolean debug;
        private String fbTestDeviceId;
        private List<String> glTestDeviceIds;
        private boolean randomTest=false;
        private String adid;
        private String gameId;
        private String clientId;
        private String cloudId;
        private String biServerUrl;
        private String adboxServerUrl;
        private String trackDeviceId;

        private Map<AlriTraChannel, String> channel;

        public static Builder Builder() {
            return new Builder();
        }

        public Builder withDebug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public Builder withFBTestDeviceId(@NonNull String testFBDeviceId){
            this.fbTestDeviceId=testFBDeviceId;
            return this;
        }

        /**
         * Each call appends one id and creates the list on first use. Calls with "a" and then "b"
         * give [a, b]. Duplicates are kept, and with no call the list stays null.
         */
        public Builder withGLTestDeviceId(@NonNull String testGLDeviceId){
            if(this.glTestDeviceIds==null){
                this.glTestDeviceIds=new ArrayList<>();
            }
            this.glTestDeviceIds.add(testGLDeviceId);
            return this;
        }

        public Builder withRandomTest(@NonNull boolean randomTest){
            this.randomTest=randomTest;
            return this;
        }

        public Builder withAdid(@NonNull String adid){
            this.adid=adid;
            return this;
        }

        public Builder withAdboxServerUrl(@NonNull String serverUrl){
            this.adboxServerUrl=serverUrl;
            return this;
        }

        public Builder withGameId(@NonNull String gameId){
            this.gameId=gameId;
            return this;
        }

        public Builder withClientId(@NonNull String clientId){
            this.clientId=clientId;
            return this;
        }

        public Builder withCloudId(@NonNull String cloudId){
            this.cloudId=cloudId;
            return this;
        }

        public Builder withBiServerUrl(@NonNull String biServerUrl){
            this.biServerUrl=biServerUrl;
            return this;
        }

        /**
         * Sets the value that getTrackDeviceId later returns; a null or empty value is turned into
         * "" there.
         */
        public Builder withrackDeviceId(@NonNull String trackDeviceId){
            this.trackDeviceId=trackDeviceId;
            return this;
        }

        /**
         * The built config shares the builder's test id list. Ids added through withGLTestDeviceId
         * after build therefore also appear in configs built earlier from this builder.
         */
        public SdkConfig build() {
            SdkConfig pConfig = new SdkConfig();
            pConfig.debug = debug;
            pConfig.fbTestDeviceId = fbTestDeviceId;
            pConfig.glTestDeviceIds = glTestDeviceIds;
            pConfig.randomTest = randomTest;
            pConfig.adid = adid;
            pConfig.adboxServerUrl = adboxServerUrl;
            pConfig.clientId = clientId;
            pConfig.gameId = gameId;
            pConfig.cloudId = cloudId;
            pConfig.biServerUrl = biServerUrl;
            pConfig.trackDeviceId = trackDeviceId;
            return pConfig;
        }
    }

    @Override
    public String toString() {
        // randomTest and trackDeviceId are left out of this text. glTestDeviceIds prints through
        // the list's own toString, or as null when unset.
        return "SdkConfig{" +
                "debug=" + debug +
                ", fbTestDeviceId='" + fbTestDeviceId + '\'' +
                ", glTestDeviceIds='" + glTestDeviceIds + '\'' +
                ", adid='" + adid + '\'' +
                ", adboxServerUrl='" + adboxServerUrl + '\'' +
                ", gameId='" + gameId + '\'' +
                ", clientId='" + clientId + '\'' +
                ", cloudId='" + cloudId + '\'' +
                ", biServerUrl='" + biServerUrl + '\'' +
                '}';
    }
}
