package com.alritra.gamesdk.gameutil;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;

/**
 * 游戏工具接口的管理，服务器变更后重建接口
 */
public class GameUtilManager {

    private static GameUtilManager ins;

    private ApiHelper.Api gameUtilService;

    private GameUtilManager() {
        // The service is built in the constructor, so an instance never lacks one. refreshApi
        // replaces it after a server change.
        refreshApi();
    }

    public static synchronized GameUtilManager getIns() {
        if (ins == null) {
            ins = new GameUtilManager();
        }
        return ins;
    }

    public void refreshApi() {
        gameUtilService = SDKWrapper.getInstance().getRetrofit().create(ApiHelper.Api.class);
    }
}
