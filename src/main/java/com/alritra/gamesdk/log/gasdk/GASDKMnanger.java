/*
 * Builds one shared logging client and hands it out. The private constructor runs once through the
 * Holder class. It fixes the base URL, context, client id, game id and project id on a
 * GAConfiguration builder. init then adds per-app common params read from SDKWrapper and creates
 * the client into the static gasdk field. getGASDK calls init lazily when that field is null, and
 * setUserId forwards to whatever client init created.
 */
package com.alritra.gamesdk.log.gasdk;

import com.calrivik.log.GASDK2InnerFactory;
import com.calrivik.log.builder.GAConfiguration;
import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.BaseUrl;
import com.calrivik.log.logapi.IGASDK;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.AlriTraUtil;

public class GASDKMnanger {

    /**
     * Static, so it is shared by every caller of getGASDK; it stays null until init runs, and
     * setUserId needs it set first or it throws NullPointerException.
     */
    private static IGASDK gasdk;
    private GAConfiguration.Builder builder;

    /**
     * Reads SDKWrapper's context here, so SDKWrapper must already hold a context when getInstance
     * is first called.
     */
    private GASDKMnanger() {
        if (gasdk == null) {
            builder = new GAConfiguration.Builder()
                    .withBaseUrl(BaseUrl.INTERNAL)
                    .withContext(SDKWrapper.getInstance().getContext())
                    .withClientId("Android_5.0_tyGuest,weixinPay,tyAccount.alipay.0-hall20437.alritra.sdkonline")
                    .withGameId("20437")
                    .withProjectId("20437");
        }
    }

    //静态内部类
    private static class Holder {
        /**
         * Created on the first getInstance call, when Holder is initialised; JVM class
         * initialisation runs the constructor once, even across threads.
         */
        private static final GASDKMnanger holder = new GASDKMnanger();
    }

    public static GASDKMnanger getInstance() {
        return Holder.holder;
    }

    /**
     * Values are read from SDKWrapper at call time and frozen into the configuration; a second
     * call appends the same params to the same builder again and replaces the client.
     */
    public void init() {
        builder.withCommonParams("app_id", SDKWrapper.getInstance().getAppId())
                .withCommonParams("package_name", SDKWrapper.getInstance().getPackageName())
                .withCommonParams("cloud_id", SDKWrapper.getInstance().getCloudId())
                .withCommonParams("game_id", SDKWrapper.getInstance().getGameId())
                .withCommonParams("client_id", SDKWrapper.getInstance().getClientId())
                .withCommonParams("version_name", AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()))
                .withCommonParams("version_code", String.valueOf(AlriTraUtil.getPackageVersionCode()))
                .withCommonParams("sdk_c_version", SDKParamsBuilder.getSdkClientVersion())
                .withCommonParams("sdk_c_device_id", AlriTraUtil.getIMEI())
                .withCommonParams("sdk_c_framework", SDKParamsBuilder.getSdkFramework());
        gasdk = GASDK2InnerFactory.createGASDK(builder.build());
        gasdk.setDebugMode(false);
    }

    public IGASDK setUserId(String userId) {
        gasdk.setUserId(userId);
        return gasdk;
    }

    /**
     * The first call with no client builds it through init; later calls return the same object.
     */
    public static IGASDK getGASDK() {
        if (gasdk == null) {
            GASDKMnanger.getInstance().init();
        }
        return gasdk;
    }

    /**
     * Gives a bare ParamsBuilder; unlike SDKParamsBuilder.newInstance, it adds no session id,
     * track ids or oaid.
     */
    public static ParamsBuilder getParamsBuilder() {
        return ParamsBuilder.newInstance();
    }

}
