package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPush;

/**
 * 推送插件，按推送名注册。
 */
public class PushSDKs extends SDKs<SDKPush> {

    private static PushSDKs instance = null;

    public static PushSDKs get() {
        if (instance == null) {
            instance = new PushSDKs();
        }
        return instance;
    }

    private PushSDKs() {
    }
}
