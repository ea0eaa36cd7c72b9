package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * 扩展接口：thirdExtendInfo 里的 action 决定插件做什么，结果交给 extend 回调。
 */
public interface SDKExtend extends ThirdSDK {
    /**
     * Single entry for every extension action; implementations branch on the action carried in
     * data.
     */
    void command(LoginEventData.Login data);
}
