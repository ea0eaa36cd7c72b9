package com.alritra.gamesdk.login.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 本地保存的一个账号（Realm 表），按 userId 唯一；time 为最近一次登录的时间，oldData 标记旧版本迁移来的账号。
 */
public class LocalLoginData extends RealmObject {
    /**
     * Realm primary key, so there is at most one row per userId. Saving the same userId again
     * changes that row instead of adding a second account.
     */
    @PrimaryKey
    private String userId;
    private String userName;
    private String token;
    private String mobile;
    /**
     * Stored encrypted. LocalLoginDataWrapper.read decrypts it before it reaches the UI or the
     * login flow.
     */
    private String userPwd;
    private String snsId;
    private long time;
    private boolean oldData;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getSnsId() {
        return snsId;
    }

    public void setSnsId(String snsId) {
        this.snsId = snsId;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isOldData() {
        return oldData;
    }

    public void setOldData(boolean oldData) {
        this.oldData = oldData;
    }
}
