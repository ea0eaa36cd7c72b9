/*
 * Adapts the Xiaomi client to the login, pay, extend and destroy roles. onApplicationCreate builds
 * the client and registers this object under "xiaomi.common" for pay, under "mi" and "midanji" for
 * login, and under "mi" for extend and destroy. It then initializes the client with the configured
 * app id and key. Every other method except onAttachBaseContext forwards to the client, so
 * onApplicationCreate must run before any of them.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.alritra.gamecenter.android.third.Xiaomi;
import com.alritra.gamecenter.android.thirdSDK.manager.DestroySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LoginSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;

import java.util.HashMap;

public class XiaomiSDK extends SDKPayImpl implements SDKLogin, SDKDestroy, SDKExtend {
    private Xiaomi xiaomi = null;
    private HashMap<String, HashMap<String, String>> _map = new HashMap<String, HashMap<String, String>>();

    @Override
    public void onActivityCreate(Activity activity) {
        xiaomi.onCreate(activity);
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {
        super.onAttachBaseContext(base, application);
        // MultiDex is installed at attach time, before onApplicationCreate creates and initializes
        // the Xiaomi client.
        MultiDex.install(application);

    }

    @Override
    public void onApplicationCreate(Application application) {
        xiaomi = new Xiaomi();
        PaySDKs.get().regist("xiaomi.common", this);
        LoginSDKs.get().regist("mi", this);
        LoginSDKs.get().regist("midanji", this);
        ExtendSDKs.get().regist("mi", this);
        DestroySDKs.get().regist("mi", this);
        // Initialization comes after registration, and uses getString so a subclass override also
        // changes these keys.
        xiaomi.onApplicationCreate(application, getString("xiaomi_appID"), getString("xiaomi_appKey"));
    }

    @Override
    public void login(LoginEventData.Login data) {
        // Uses the same client call as switchLogin; the two differ only in the mode string.
        xiaomi.login(data, "login_for_login", null);
    }

    @Override
    public void switchLogin(LoginEventData.Login data) {
        xiaomi.login(data, "login_for_switch", null);
    }

    @Override
    public void pay(PayEventData.PayData data) {
        // Reached from onOrderBack in the parent once the order response has code 0 and this
        // object is the registered SDK for the pay type, so data.orderInfo is already set.
        xiaomi.thirdSDKPay(data);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        xiaomi.onActivityDestroy();
    }

    @Override
    public void exit(LoginEventData.Login... data) {
        xiaomi.exit(data);
    }

    @Override
    public void command(LoginEventData.Login data) {
        // Passes on only the thirdExtendInfo and extend fields of the login data.
        xiaomi.command(data.thirdExtendInfo, data.extend);
    }
}
