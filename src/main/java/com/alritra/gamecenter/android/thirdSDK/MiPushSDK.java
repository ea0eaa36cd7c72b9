/*
 * Connects the MiPush client to the SDK's push layer. onApplicationCreate builds the client,
 * registers this object under "mipush" and subscribes to login success events; on each one it
 * saves any "mipush" token found, tagged with the configured app id. startPush then starts the
 * client with the configured app id and key.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.alritra.gamecenter.android.third.MiPush;
import com.alritra.gamecenter.android.thirdSDK.manager.PushSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.SDKLog;

public class MiPushSDK implements SDKPush {
    private MiPush miPush = null;

    @Override
    public void startPush(Context context) {
        // Requires onApplicationCreate to have run first, because miPush stays null until then and
        // this call would throw a NullPointerException.
        miPush.start(context, SDKWrapper.getInstance().getStringData("MI_PUSH_APP_ID"), SDKWrapper.getInstance().getStringData("MI_PUSH_APP_KEY"));
    }

    @Override
    public String getPushName() {
        return "mipush";
    }

    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onApplicationCreate(Application application) {
        miPush = new MiPush();
        PushSDKs.get().regist(getPushName(), this);
        EventBus.subscribe("LOGIN_SUCCESS_DATA", new EventHandler<LoginInfo>() {
            @Override
            public void call(LoginInfo data) {
                SDKLog.i("---LOGIN_SUCCESS_DATA:---MIPUSH " );
                // Reads the token through the manager's context rather than a passed one, since
                // the event carries only login data.
                String token = TYPushManager.getInstance().getPushToken(ThirdSDKManager.getIns().getContext(),"mipush");
                // A null or empty token is not saved, so nothing is stored before a token is
                // known.
                if(!TextUtils.isEmpty(token)){
                    TYPushManager.getInstance().savePushToken(ThirdSDKManager.getIns().getContext(),token,"mipush",SDKWrapper.getInstance().getStringData("MI_PUSH_APP_ID"));
                }
            }
        });


    }

    @Override
    public void onActivityCreate(Activity activity) {
        SDKLog.d("MiPushSDK onActivityCreate");
    }

    @Override
    public void onConfigurationChanged(Configuration config) {

    }
}
