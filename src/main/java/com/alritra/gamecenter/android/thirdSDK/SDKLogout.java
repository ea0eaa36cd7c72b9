package com.alritra.gamecenter.android.thirdSDK;

/**
 * 账号登出时需要同步登出的插件。
 */
public interface SDKLogout extends ThirdSDK {
    /**
     * No callback is passed, so completion is not reported back.
     */
    void logout();
}
