package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 登录插件，按登录方式名注册在 LoginSDKs。
 */
public interface SDKLogin extends ThirdSDK {
    /**
     * data.sdkName carries the login-method name the plugin was registered under.
     */
    void login(LoginEventData.Login data);

    void switchLogin(LoginEventData.Login data);
}
