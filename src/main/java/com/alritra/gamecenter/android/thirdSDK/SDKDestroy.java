package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 需要在主 Activity 销毁和退出游戏时释放的插件。
 */
public interface SDKDestroy extends ThirdSDK {
    void onActivityDestroy(Activity activity);

    /**
     * Varargs allow calling exit with no login data at all.
     */
    void exit(LoginEventData.Login... data);
}
