/*
 * Lists the ad network channels as enum constants, each tied to a fixed string key that other code
 * uses to look up SDKs and providers. Each constant also carries a mutable version string that
 * starts empty; because enum constants are single shared instances, a value set through setVersion
 * is seen by every user of that constant.
 */
package com.ads.tuyooads.channel;

import java.util.HashSet;
import java.util.Set;

public enum AlriTraChannel {

    BAIDU("baidu"),

    GUANGDIANTONG("gdt"),

    CHUANSANJIA("pangolin"),

    FACEBOOK("fbads"),

    ADMOB("admob"),

    IRONSOURCE("ironsource"),

    OPPO("oppo"),

    VIVO("vivo"),

    HUAWEI("huawei"),

    APPLOVIN("applovin"),

    UNITY("unity"),

    VUNGLE("vungle"),

    UNION4399("union4399"),

    MYTARGET("MyTarget"),

    MINTEGRAL("Mintegral"),

    CHARTBOOST("Chartboost"),
    SIGMOB("SigMob"),
    INMOBI("InMobi"),

    ADBOX("adbox");


    private String channel;
    private String version = "";

    AlriTraChannel(String channel) {
        this.channel = channel;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Builds a new set of the keys of every constant on each call, so it gives the same result
     * whichever constant it is called on. Keys keep their case, for example "MyTarget" and
     * "SigMob".
     */
    public Set<String> getAllChannle() {
        Set<String> channels = new HashSet<String>();

        for (AlriTraChannel channel : AlriTraChannel.values()) {
            channels.add(channel.channel);
        }
        return channels;
    }

    public void setVersion(String version) {
        this.version = version;
    }


    public String getVersion() {
        return version;
    }
}
