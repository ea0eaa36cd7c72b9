package com.alritra.gamesdk.api;

import android.app.Activity;

import com.alritra.gamesdk.push.TYPushManager;

/**
 * SDK对外的静态入口
 */
public class AlriTra {

    public static Activity getAct() {
        return SDKWrapper.getInstance().getAct();
    }

    /**
     * 设置透传推送消息的接收者
     */
    public static void setPushObserver(TYPushManager.TYPushObserver observer) {
        TYPushManager.getInstance().setPushObserver(observer);
    }
}
