package com.alritra.gamesdk.login.model.data;

/**
 * 服务端返回的手机号下的一个账号（userList 的一项）。
 */
public class ServerUserInfo {
    /**
     * Entries from userList. Any key the reply omits is null here.
     */
    public String userId;
    public String userName;
    public String token;
}
