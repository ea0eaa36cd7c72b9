package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

/**
 * 登录插件，按登录方式名注册。
 */
public class LoginSDKs extends SDKs<SDKLogin> {

    private static LoginSDKs instance = null;

    public static LoginSDKs get() {
        if (instance == null) {
            instance = new LoginSDKs();
        }
        return instance;
    }

    private LoginSDKs() {
    }
}
