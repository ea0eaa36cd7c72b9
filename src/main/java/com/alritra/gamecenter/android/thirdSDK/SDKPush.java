package com.alritra.gamecenter.android.thirdSDK;

import android.content.Context;

/**
 * 推送插件，按 getPushName 注册在 PushSDKs。
 */
public interface SDKPush extends ThirdSDK {
    void startPush(Context context);

    /**
     * The returned name is the plugin's registration key in PushSDKs.
     */
    String getPushName();
}
