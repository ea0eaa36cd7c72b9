package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 渠道插件的公共接口：ThirdSDKManager 按配置创建插件后，把应用与主 Activity 的生命周期分发给它。
 */
public interface ThirdSDK {
    void onAttachBaseContext(Context base, Application application);

    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);

    void onConfigurationChanged(Configuration newConfig);

    /**
     * 插件是否提供登录（实现了 SDKLogin）
     */
    default boolean isLogin() {
        return this instanceof SDKLogin;
    }

    /**
     * 用插件登录，结果交给 callback
     */
    default void login(SDKCallBack.Login callback) {
        // Only data.login is set here; the rest of data keeps what the constructor gives it.
        LoginEventData.Login data = new LoginEventData.Login();
        data.login = callback;
        ((SDKLogin) this).login(data);
    }
}
