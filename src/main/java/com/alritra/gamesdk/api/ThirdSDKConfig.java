package com.alritra.gamesdk.api;

import com.alritra.gamecenter.android.thirdSDK.ThirdSDK;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;

/**
 * 按登录方式名查找渠道插件
 */
public class ThirdSDKConfig {

    /**
     * The login plug-in registered under this name, or null.
     */
    public static ThirdSDK getThirdSDKByName(String name) {
        // Callers must handle null when no plug-in has that name.
        return LoginSDKs.get().getSDK(name);
    }
}
