package com.alritra.gamesdk.event.data;

import android.content.Context;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * 登录、退出和三方扩展事件携带的数据
 */
public class LoginEventData {

    /**
     * A mutable holder. Fields left unset stay null.
     */
    public static class Login {
        public SDKCallBack.Login login;
        public String sdkName;
        public Context context;
        public HashMap<String, String> extras;
        public String thirdExtendInfo;
        public SDKCallBack.Extend extend;
        public SDKCallBack.Exit exit;
    }
}
