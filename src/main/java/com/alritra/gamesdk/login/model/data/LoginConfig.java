package com.alritra.gamesdk.login.model.data;

import java.util.List;

/**
 * 登录方式配置：服务端 result.config，或本包配置（LoginManager.getLocalConfig）。
 */
public class LoginConfig {
    /**
     * When the object is filled from a reply, absent keys leave booleans false and strings and
     * sdks null.
     */
    public boolean single;
    public boolean account;
    public boolean lotteries;
    public boolean local;
    public String forceLogin;
    public String tips;
    public List<SdkInfo> sdks;

    public static class SdkInfo {
        public String name;
        public String label;
        public boolean force;
    }
}
