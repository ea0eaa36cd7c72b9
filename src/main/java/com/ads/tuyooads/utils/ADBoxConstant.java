/*
 * Holds the SDK's shared constants: version labels, ad type names, JSON keys read from the ad
 * configuration, and fallback values for errors, priority and country. It also holds timeout
 * lengths, retry and parallel-load defaults, keys for server-side reward checks, and version
 * strings for each ad network SDK. ADBOX_RANDOM_TEST_NUMBER is the bound ADBoxRandomTest passes to
 * Random.nextInt, so its value 3 gives the outcomes 0, 1 and 2 that the test's switch handles.
 */
package com.ads.tuyooads.utils;

/**
 * Final with a private constructor, so it is never instantiated or extended and is used only
 * through its static fields.
 */
public final class ADBoxConstant {

    private ADBoxConstant() {
    }

    //SDK默认版本号
    public static final String ADBOX_VERSION_1_5_0 = "1.5.0";
    public static final String ADBOX_VERSION_1_5_2 = "1.5.2";
    public static final String ADBOX_VERSION_1_5_3 = "1.5.3";
    public static final String ADBOX_VERSION_1_5_4 = "1.5.4";
    public static final String ADBOX_VERSION_1_6_0 = "1.6.0";
    public static final String ADBOX_VERSION_1_6_1 = "1.6.1";
    public static final String ADBOX_VERSION_1_6_2 = "1.6.2";
    public static final String ADBOX_VERSION_1_6_3 = "1.6.3";
    public static final String ADBOX_VERSION_1_6_4 = "1.6.4";

    //ADBox SDK 广告类型
    public static final String ADBOX_ADTYPE_REWARDEDVIDEO = "rewardedVideo"; //激励视频
    public static final String ADBOX_ADTYPE_INTERSTITIAL = "interstitial";   //插屏
    public static final String ADBOX_ADTYPE_BANNER = "banner";               //横幅条幅
    public static final String ADBOX_ADTYPE_NATIVEFEED = "nativeFeed";       //原生信息流
    public static final String ADBOX_ADTYPE_SPLASH = "splash";               //开屏

    //ADBox 配置获取默认初始异常返回值
    public static final String ADBOX_UNKNOWN_EXCEPTION_MESSAGE = "AdBoxException: UNKNOWN";
    public static final int ADBOX_UNKNOWN_EXCEPTION_CODE = 999999;

    //ADBox 配置Json字段KEY
    public static final String ADBOX_JSONKEY_COUNTRYCODE = "countryCode";
    public static final String ADBOX_JSONKEY_LAYERS = "layers";
    public static final String ADBOX_JSONKEY_PROVIDERS = "providers";
    public static final String ADBOX_JSONKEY_NAME = "name";
    public static final String ADBOX_JSONKEY_PRIORITY = "priority";
    public static final String ADBOX_JSONKEY_SLOTID = "slotId";
    public static final String ADBOX_JSONKEY_LOADPARALLEL = "loadParallel";
    public static final String ADBOX_JSONKEY_PROVIDER = "provider";
    public static final String ADBOX_JSONKEY_PARAMS = "params";
    public static final String ADBOX_JSONKEY_APPID = "appId";
    public static final String ADBOX_JSONKEY_APPKEY = "appKey";
    /**
     * Same text as ADBOX_ADTYPE_SPLASH but a separate constant, so changing one does not change
     * the other.
     */
    public static final String ADBOX_JSONKEY_SPLASH = "splash";

    //ADBox 配置信息默认广告类型优先级
    public static final int ADBOX_DEFAULT_PRIORITY = 1;

    //ADBox 配置信息默认国家
    public static final String ADBOX_COUNTRY = "UNKNOWN";

    //ADBox SDK 默认随机数测试种子
    public static final int ADBOX_RANDOM_TEST_NUMBER = 3;

    //ADBox SDK 默认超时时间设置
    public static final long ADBOX_TIMEOUT_INIT = 6 * 1000L;
    /**
     * The L suffix makes each product a long; for example, 10 * 1000L is 10000.
     */
    public static final long ADBOX_TIMEOUT_LOAD = 10 * 1000L;
    public static final long ADBOX_TIMEOUT_SHOW = 60 * 1000L;
    /**
     * ADBoxRandomTest passes this to ADBoxTimer.createAdTimer, which hands it to Timer.schedule as
     * milliseconds, so the simulated timeout arrives 15000 ms (15 s) after it starts.
     */
    public static final long ADBOX_TIMEOUT_TEST = 15 * 1000L;

    //ADBox SDK 默认重试次数
    public static final int ADBOX_NOT_RELOAD_TIMES = -1;
    public static final int ADBOX_RELOAD_TIMES = 0;
    public static final int ADBOX_RELOAD_MAXTIMES = 2;

    //ADBox SDK 默认并发数
    public static final int ADBOX_DEFAULT_LOADPARALLEL = 0;

    //ADBox SDK 默认服务器端校验字段KEY
    public static final String ADBOX_REWARD_S2SKEY_USERID = "userId";
    public static final String ADBOX_REWARD_S2SKEY_ADID = "adid";
    public static final String ADBOX_REWARD_S2SKEY_CTIME = "ctime";
    public static final String ADBOX_REWARD_S2SKEY_UUID = "uuid";
    public static final String ADBOX_REWARD_S2SKEY_REWARDINFO = "rewardInfo";

    //各渠道SDK版本号
    public static final String VERSION_GUANGDIANTONG = "4.100.970";
    /**
     * These are fixed strings written into the code, so they must be edited by hand when a network
     * SDK is upgraded.
     */
    public static final String VERSION_CHUANSANJIA = "2.5.2.4";
    public static final String VERSION_ADMOB = "17.1.1";
    public static final String VERSION_FACEBOOK = "5.5.0";
    public static final String VERSION_IRONSOURCE = "6.14.0.1";
    public static final String VERSION_OPPO = "3.2.9";
    public static final String VERSION_VIVO = "3.2.0.1";
    public static final String VERSION_HUAWEI = "13.4.28.305";
    public static final String VERSION_APPLOVIN = "9.10.5";
    public static final String VERSION_UNITY = "3.4.2";
    public static final String VERSION_VUNGLE = "6.4.11";
    public static final String VERSION_MYTARGET = "5.5.5";
    public static final String VERSION_CHARTBOOST = "7.5.0";
    public static final String VERSION_MINTEGRAL = "10.1.0";
    public static final String VERSION_SIGMOB = "2.12.1";
    public static final String VERSION_INMOBI = "9.0.1";
    /**
     * Unlike the others, this value carries a "(China)" suffix, so it is not a purely dotted
     * number.
     */
    public static final String VERSION_INMOBICHINA = "7.4.1(China)";
}
