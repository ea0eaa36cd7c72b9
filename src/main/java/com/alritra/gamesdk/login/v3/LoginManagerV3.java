package com.alritra.gamesdk.login.v3;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LoginManager;

/**
 * 途游账号登录入口：本地没有账号数据时，创建游客账号并登录。
 */
public class LoginManagerV3 {
    private static LoginManagerV3 instance = null;

    public static LoginManagerV3 getInstance() {
        if (instance == null) {
            instance = new LoginManagerV3();
        }
        return instance;
    }

    public void tyAccount() {
        // Uses the SDK-wide context, not one passed in by the caller.
        LoginManager.getInstance().guestLogin(SDKWrapper.getInstance().getContext());
    }
}
