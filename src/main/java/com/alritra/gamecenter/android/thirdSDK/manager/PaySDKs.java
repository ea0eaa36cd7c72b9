package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPayImpl;

/**
 * 支付插件，按支付方式（paytype）注册。
 */
public class PaySDKs extends SDKs<SDKPayImpl> {

    private static PaySDKs instance = null;

    public static PaySDKs get() {
        if (instance == null) {
            instance = new PaySDKs();
        }
        return instance;
    }

    private PaySDKs() {
    }
}
