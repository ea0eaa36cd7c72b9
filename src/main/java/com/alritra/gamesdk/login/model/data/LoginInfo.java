package com.alritra.gamesdk.login.model.data;

/**
 * 登录成功后服务端 result 里的用户信息，字段名与应答的键相同。
 */
public class LoginInfo {
    /**
     * Filled by Gson from the login result. Keys missing from the reply stay null.
     */
    public String userId;
    public String userName;
    public String appId;
    public String token;
    public String snsId;
    public String snsName;
    public String snsPic;
    public String snsSex;
    public String jwttoken;
    public String mobile;
    public String authorCode;
    public String userPwd;
}
