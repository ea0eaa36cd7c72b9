package com.alritra.gamecenter.android.third;

import android.content.Context;

import com.alritra.gamesdk.util.SDKLog;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送：向 MiPush 注册，注册结果（regId）由 MiPushReceiver.onReceiveRegisterResult 收到。
 */
public class MiPush {

    public void start(Context context, String appId, String appKey) {
        // Only appId is logged; appKey stays out of the log.
        SDKLog.i("MiPush registerPush appId=" + appId);
        MiPushClient.registerPush(context, appId, appKey);
    }
}
