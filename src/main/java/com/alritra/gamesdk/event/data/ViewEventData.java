package com.alritra.gamesdk.event.data;

import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 界面事件携带的数据
 */
public class ViewEventData {

    // 登录界面提交的内容
    public static class LoginClick {
        /**
         * Fields left unset stay null.
         */
        public String account;
        public String smsCode;
        public String password;
        public String typeVerifyCode;
        public LocalLoginDataWrapper localLoginData;
    }
}
