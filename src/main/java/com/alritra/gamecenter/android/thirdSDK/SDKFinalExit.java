package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 进程结束前最后一步的插件。
 */
public interface SDKFinalExit extends ThirdSDK {
    /**
     * Takes exactly one login data argument, unlike the varargs exit in SDKDestroy.
     */
    void finalExit(LoginEventData.Login data);
}
