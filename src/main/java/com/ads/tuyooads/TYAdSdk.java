package com.ads.tuyooads;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.thirdSDK.ThirdSDKWrapper;
import com.ads.tuyooads.utils.Utils;

/**
 * AdSdkManager，负责初始化和配置
 *
 */

public class TYAdSdk {

    private TYAdSdk() {

    }

    private static TYAdSdk mInstance = null;

    /**
     * Not synchronized, unlike AdboxManager.getInstance, so concurrent first calls may build more
     * than one instance.
     */
    public static TYAdSdk getInstance() {
        if (mInstance == null) {
            mInstance = new TYAdSdk();
        }
        return mInstance;
    }


    public void onApplicationCreate(final Application application) {
        ThirdSDKWrapper.getInstance().onApplicationCreate(application);
    }

    public void onAttachBaseContext(Context base, Application application) {
        ThirdSDKWrapper.getInstance().onAttachBaseContext(base, application);
    }

    /**
     * @param activity    activity
     * @param sdkConfig   sdkConfig
     * @param initListener 初始化结果回调接口
     */
    public void init(final Activity activity, final SdkConfig sdkConfig, final InitListener initListener) {
        // Order matters: AdboxManager must hold the activity and config before the third-party
        // init, whose callbacks and reports read them.
        AdboxManager.getInstance().init(activity, sdkConfig);
        ThirdSDKWrapper.getInstance().init(sdkConfig, initListener);
    }

    /**
     * 设置用户ID到SDK，以改变上报信息的BI的USERID字段
     *
     * @param userId 用户ID
     */
    public void setUserId(String userId) {
        // Takes effect on later reports; ReportBIEvent rebuilds the report config when its user id
        // is still "0".
        AdboxManager.getInstance().setUserId(userId);
    }

    /**
     * 获取AdSdk的版本号
     */
    public String getVersion() {
        Utils.getVersion();
        return AlriTraChannel.ADBOX.getVersion();
    }
}
