package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

/**
 * 销毁与退出插件，按渠道名注册。
 */
public class DestroySDKs extends SDKs<SDKDestroy> {

    private static DestroySDKs instance = null;

    public static DestroySDKs get() {
        if (instance == null) {
            instance = new DestroySDKs();
        }
        return instance;
    }

    private DestroySDKs() {
    }
}
