package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.LoginManager;

/**
 * 途游账号的登录方式（游客、手机号、一键登录、本地账号）注册为登录插件，
 * 这样 LoginManager 可以用 thirdLogin 走到它们，并在下次登录时按上次的方式自动登录。
 */
public class AlriTraLoginSDK implements SDKLogin {

    @Override
    public void onAttachBaseContext(Context base, Application application) {
    }

    @Override
    public void onApplicationCreate(Application application) {
        // One instance serves all five names; login tells them apart by data.sdkName.
        LoginSDKs.get().regist("tyGuest", this);
        LoginSDKs.get().regist("tyAccount", this);
        LoginSDKs.get().regist("tyOneKey", this);
        LoginSDKs.get().regist("tyId", this);
        LoginSDKs.get().regist("tyOld", this);
    }

    @Override
    public void onActivityCreate(Activity activity) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void login(LoginEventData.Login data) {
        if ("tyGuest".equals(data.sdkName)) {
            LoginManager.getInstance().guestLogin(data.context, data);
        } else if ("tyAccount".equals(data.sdkName)) {
            LoginManager.getInstance().showMobileLogin(null);
        } else if ("tyOneKey".equals(data.sdkName)) {
            LoginManager.getInstance().onekeyLogin(data.context);
        } else {
            LoginManager.getInstance().loginByLocalData(data.context);
        }
    }

    @Override
    public void switchLogin(LoginEventData.Login data) {
        // data is ignored; every registered name leads to the same switchAlritra call.
        LoginManager.getInstance().switchAlritra();
    }
}
