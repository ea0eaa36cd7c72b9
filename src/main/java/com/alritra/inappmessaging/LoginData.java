package com.alritra.inappmessaging;

/**
 * 防沉迷SDK， ZeusLogin所需数据
 */
public class LoginData {

    /**
     * A null or empty token, or a userId of 0, is rejected by ZeusApi.setZeusLoginData.
     */
    private String jwtToken;
    /**
     * userId is 0 and jwtToken is null until their setters are called.
     */
    private int userId;

    public String getJwtToken() {
        return jwtToken;
    }

    public int getUserId() {
        return userId;
    }

    public void setJwtToken(String jwtToken) {
        this.jwtToken = jwtToken;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
