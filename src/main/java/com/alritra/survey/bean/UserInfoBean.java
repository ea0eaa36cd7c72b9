package com.alritra.survey.bean;

/**
 * 用户信息：登录token和userId
 */
public class UserInfoBean {

    private String token;
    /**
     * A primitive, so an unset bean reads 0.
     */
    private int userId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
