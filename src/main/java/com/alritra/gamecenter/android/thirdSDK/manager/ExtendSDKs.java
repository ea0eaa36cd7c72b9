package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

/**
 * 扩展接口插件，按渠道名注册。
 */
public class ExtendSDKs extends SDKs<SDKExtend> {

    private static ExtendSDKs instance = null;

    public static ExtendSDKs get() {
        if (instance == null) {
            instance = new ExtendSDKs();
        }
        return instance;
    }

    private ExtendSDKs() {
    }
}
