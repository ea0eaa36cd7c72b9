package com.alritra.gamecenter.android.thirdSDK.manager;

import java.util.List;

/**
 * 按名字注册插件的表，与广告 SDK 的同名注册表是同一个东西；这里只把 getAll / getKeys 开放给渠道代码。
 * 没有注册时二者都返回 null。
 */
public abstract class SDKs<T> extends com.ads.tuyooads.sdk.SDKs<T> {

    @Override
    public List<T> getAll() {
        return super.getAll();
    }

    @Override
    public List<String> getKeys() {
        return super.getKeys();
    }
}
