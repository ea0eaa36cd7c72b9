/*
 * Runs the ad layer's startup for each configured ad network. At attach time it creates network
 * SDK objects by reflection and forwards lifecycle calls to them. On init it fetches a provider
 * config from the server and initializes the listed providers on a worker thread. That thread
 * waits on two latches in turn: one is released when the config request ends either way, the other
 * when the pending-provider count in length reaches zero. A provider is counted down at once when
 * no channel or SDK matches it, otherwise through initCallback behind its own timeout timer. The
 * run succeeds when at least one provider succeeded.
 */
package com.ads.tuyooads.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.channel.config.ProviderConfig;
import com.ads.tuyooads.channel.config.SdkConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.InitListener;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.ActivityLife;
import com.ads.tuyooads.sdk.ActivityLifes;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.AdSdks;
import com.ads.tuyooads.sdk.SDK;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;
import com.ads.tuyooads.utils.Utils;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 该类用于封装广告平台
 * 实现生命周期的方法
 * 以及SDK初始化的操作
 * <p>
 * 1. 首先Application先把该类attach.
 * 2. 然后该类会分发所有广告平台的sdk生命周期的回调
 */

public class ThirdSDKManager {
    public static final String KEY_INIT_SUCCESS = "Success";
    public static final String KEY_INIT_FAILED = "Failed";

    /**
     * Both timeouts stay 0 until a config response is parsed; setTimeout then fills them in
     * milliseconds.
     */
    private long initTimeout = 0;
    private long loadTimeout = 0;
    /**
     * Eager singleton; the constructor loads mapSdks before any caller can reach the instance.
     */
    private static ThirdSDKManager mInstance = new ThirdSDKManager();
    private Context mContext;
    /**
     * Provider entries from the config response; replaced by an empty array when the request or
     * parsing fails.
     */
    private JSONArray providers;
    /**
     * Number of providers still waiting for a result; set to providers.length() before initSdk and
     * decremented only in checkInitSdkCountDown.
     */
    private int length = 0;
    private SdkConfig sdkConfig;
    /**
     * Filled by createSdk at attach time; onApplicationCreate and onActivityCreate iterate this
     * list.
     */
    private List<SDK> sdks = new ArrayList<>();
    private String country;
    /**
     * Blocks a second concurrent init run; set in init and cleared on every exit path of the
     * worker thread.
     */
    private boolean isIniting;
    /**
     * Provider of the first entry in the first splash layer; results for this provider also
     * trigger the listener's splash callbacks.
     */
    private String splashProvider;
    /**
     * Maps an SDK type key to a simple class name that createSdk loads under this package.
     */
    private HashMap<String, String> mapSdks = new HashMap<>();
    /**
     * Released once by getSDKConfigFromServer on success, parse failure or network error, so the
     * init thread never waits forever for config. Each init run takes a new one, as does
     * initSdkCountDownLatch.
     */
    private CountDownLatch initDataCountDownLatch = new CountDownLatch(1);
    /**
     * Released by checkInitSdkCountDown once length drops to zero or below.
     */
    private CountDownLatch initSdkCountDownLatch = new CountDownLatch(1);
    /**
     * Set by the first successful provider and never reset here, so later init calls report
     * success at once.
     */
    private boolean hasSuccess = false;

    public static ThirdSDKManager getInstance() {
        return mInstance;
    }

    private ThirdSDKManager() {
        initMap();
    }

    public void onAttachBaseContext(Context context, Application application) {
        this.mContext = context;
        // MultiDex.install runs before the reflective class loads in attach, so SDK classes in
        // secondary dex files can be found.
        MultiDex.install(context);
        // Every key in mapSdks is tried; a type whose class cannot be loaded is only logged by
        // createSdk.
        Set<String> allsdk = mapSdks.keySet();
        for (String sdkName : allsdk) {
            attach(context, sdkName, application);
        }
    }

    public Context getContext() {
        return mContext;
    }

    public SdkConfig getSdkConfig() {
        return sdkConfig;
    }

    public boolean isInitSuccess() {
        return hasSuccess;
    }

    public boolean isIniting() {
        return this.isIniting;
    }

    public long getInitTimeout() {
        return initTimeout;
    }

    public long getLoadTimeout() {
        return loadTimeout;
    }

    /**
     * 矫正初始化超时及广告回调超时
     */
    private void setTimeout(JSONObject jsonObject) {
        initTimeout = getTimeoutFromJson(jsonObject, "initTimeout", ADBoxConstant.ADBOX_TIMEOUT_INIT);
        SDKLog.i("ThirdSDKManager initTimeout: " + initTimeout);
        loadTimeout = getTimeoutFromJson(jsonObject, "loadTimeout", ADBoxConstant.ADBOX_TIMEOUT_LOAD);
        SDKLog.i("ThirdSDKManager loadTimeout: " + loadTimeout);
    }

    private long getTimeoutFromJson(JSONObject jsonObject, String JsonKey, long defaultValue) {
        // optLong yields 0 for a missing or non-numeric key, so only a nonzero value replaces the
        // default. For example 5 becomes 5000 ms, while a missing key returns defaultValue
        // unchanged.
        long timeout = TimeUnit.SECONDS.toMillis(jsonObject.optLong(JsonKey));
        return timeout != 0 ? timeout : defaultValue;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String countryCode) {
        // Null or empty codes become "UNKNOWN", so BI events carry a country once this has run.
        this.country = TextUtils.isEmpty(countryCode) ? "UNKNOWN" : countryCode;
    }

    public boolean isinitSuccess() {
        return hasSuccess;
    }

    private void initMap() {
        mapSdks = Utils.initSdkMap();
    }

    /**
     * 创建广告平台的sdk并传递context与application.
     */
    private void attach(Context context, String type, Application application) {
        // createSdk has already added the instance to sdks; this step only passes it the contexts.
        SDK sdk = createSdk(type);
        if (sdk != null) {
            sdk.onAttachBaseContext(application, context);
        }
    }

    /**
     * application的onCreate在进行生命周期分发
     */
    public void onApplicationCreate(Application app) {
        for (SDK sdk : sdks) {
            sdk.onApplicationCreate(app);
        }
    }

    private SDK createSdk(String type) {
        String sdkName = mapSdks.get(type);
        SDK sdk = null;
        String classPrefix = "com.ads.tuyooads.thirdSDK.";
        try {
            // Needs a public no-argument constructor. Any load, instantiation or cast failure is
            // caught and logged, which leaves sdk null so nothing is added.
            sdk = (SDK) Class.forName(classPrefix + sdkName).newInstance();
        } catch (Exception e) {
            SDKLog.i("attachBaseContext====>" + e);
        }
        if (sdk != null) {
            sdks.add(sdk);
            SDKLog.i("create sdk ==>type:[" + type + "]\tname:[" + sdkName + "]");
        } else {
            SDKLog.i("don't find sdk  ==>type:[" + type + "]\tname:[" + sdkName + "]");
        }
        return sdk;
    }


    /**
     * Creation goes to the sdks list, while start through destroy go to the listeners registered
     * in ActivityLifes.
     */
    public void onActivityCreate(Activity activity) {
        for (SDK sdk : sdks) {
            sdk.onActivityCreate(activity);
        }
    }

    public void onActivityStart(Activity activity) {
        List<ActivityLife.onStart> s = ActivityLifes.get().getStart();
        for (ActivityLife.onStart onStart : s) {
            onStart.onActivityStart(activity);
        }
    }

    public void onActivityResume(Activity activity) {
        List<ActivityLife.onResume> r = ActivityLifes.get().getResume();
        for (ActivityLife.onResume onResume : r) {
            onResume.onActivityResume(activity);
        }
    }

    public void onActivityPause(Activity activity) {
        List<ActivityLife.onPause> r = ActivityLifes.get().getPause();
        for (ActivityLife.onPause onPause : r) {
            onPause.onActivityPause(activity);
        }
    }

    public void onActivityStop(Activity activity) {
        List<ActivityLife.onStop> r = ActivityLifes.get().getStop();
        for (ActivityLife.onStop onStop : r) {
            onStop.onActivityStop(activity);
        }
    }


    public void onActivityDestory(Activity activity) {
        List<ActivityLife.onDestory> r = ActivityLifes.get().getDestory();
        for (ActivityLife.onDestory onDestroy : r) {
            onDestroy.onActivityDestory(activity);
        }
    }

    /**
     * If a previous run succeeded, the listener hears success at once. If a run is in progress,
     * this call only posts an INITING_ERROR BI event and the listener gets no callback from it.
     */
    public void init(final SdkConfig config, final InitListener listener) {
        if (isinitSuccess()) {
            SDKLog.i("Third SDK Manager already init AdBox success");
            listener.onInitializationSuccess();
            return;
        }

        if (!isIniting) {
            isIniting = true;
            // sdkConfig must be stored before reportBiLog, which reads the server URL from it.
            this.sdkConfig = config;
            // A latch cannot be reset, so each run needs fresh ones; a latch already at zero would
            // let the worker skip its waits.
            initDataCountDownLatch = new CountDownLatch(1);
            initSdkCountDownLatch = new CountDownLatch(1);
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_CONFIG_INIT);
            // The HTTP client is pointed at the configured server before the worker issues the
            // config request.
            EasyHttpManager.newInstance().init(config.getAdboxServerUrl());
            //首先获取服务器下发的渠道配置表，在子线程中继续全部初始化流程
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Gives the worker thread its own message queue, so Looper-dependent code
                    // started here can run. Looper.loop at the end then keeps the thread serving
                    // that queue after the result is reported.
                    Looper.prepare();
                    getSDKConfigFromServer();
                    try {
                        //call await() 方法的线程进入等待
                        initDataCountDownLatch.await();
                        // providers is never null here, because every path in
                        // getSDKConfigFromServer assigns it before countDown.
                        length = providers.length();
                        SDKLog.i("============ Begin init sdk ============");
                        //初始化所有渠道
                        initSdk(listener);
                        //如果有渠道并且初始化相关方法执行完，则countDownLatch计数器为0，则等待结束。
                        if (providers.length() > 0) {
                            SDKLog.i("ThirdSDKManager ------>>>> await, length: " + length);
                            initSdkCountDownLatch.await();
                        }

                        // initSuccessCallback writes hasSuccess before counting down, so after the
                        // await any provider's success is visible here. One success among several
                        // failures still counts as overall success.
                        if (hasSuccess) {
                            isIniting = false;
                            AdboxManager.getInstance().setInit(true);
                            SDKLog.i("============ init AdBox success ============");
                            listener.onInitializationSuccess();

                            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_SUCCESS);
                        } else {
                            isIniting = false;
                            AdboxManager.getInstance().setInit(false);
                            SDKLog.i("============ init AdBox failed ============");
                            listener.onInitializationFailed();

                            reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.INIT_FAILED))
                                    .withBIString("errMsg", "Init AdBox failed.")
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL);
                        }
                    } catch (Exception e) {
                        // Any exception in the steps above ends the run as a failure, for example
                        // a JSONException when a provider entry lacks params.
                        isIniting = false;
                        AdboxManager.getInstance().setInit(false);
                        SDKLog.i("============ init AdBox failed with Exception: " + e.getMessage());
                        listener.onInitializationFailed();

                        reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.Exception_JSON))
                                .withBIString("errMsg", e.getMessage())
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL);
                        e.printStackTrace();
                    }
                    Looper.loop();
                }
            });
            thread.start();
        } else {
            SDKLog.i("Third SDK Manager is initing AdBox");
            reportBiLog().withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.INITING_ERROR))
                    .withBIString("errMsg", "Don't call init method again while ADBOX is initing.")
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_STATUS_FAIL);
        }
    }

    private void getSDKConfigFromServer() {
        EasyHttpManager.newInstance()
                .requestInitConfig(sdkConfig)
                .excute(new SimpleResponse<String>() {
                    @Override
                    public void onSuccess(String s) {
                        SDKLog.i("ThirdSDKManager get init config success ==>" + s);
                        try {
                            AlriTraChannel.ADBOX.setVersion("1.6.4");
                            JSONObject jsonObject = new JSONObject(s);
                            // Timeouts and country are read before providers. A response without a
                            // providers array therefore still updates them, even though the catch
                            // below then empties providers.
                            setTimeout(jsonObject);
                            setCountry(jsonObject.optString("countryCode"));
                            providers = jsonObject.getJSONArray("providers");
                            SDKLog.i("ThirdSDKManager init------------>>>>>>>" + String.valueOf(providers));
                            // optJSONObject gives null when splash is absent; setSplashProvider
                            // then leaves splashProvider unchanged.
                            AdboxManager.getInstance().setSplashData(jsonObject.optJSONObject("splash"));
                            setSplashProvider(jsonObject.optJSONObject("splash"));

                            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_CONFIG_SUCCESS);
                            //SDK initDataCountDownLatch计数器减一
                            initDataCountDownLatch.countDown();
                        } catch (Exception e) {
                            //返回的数据可能空导致Exception时候providers可能是空的，这时候给个空的JSONArray方便继续初始化流程
                            providers = new JSONArray();
                            //SDK initDataCountDownLatch计数器减一
                            initDataCountDownLatch.countDown();
                            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        // On a network error the timeouts and country keep their previous values,
                        // and the empty array makes the run end as a failure.
                        providers = new JSONArray();
                        SDKLog.i("ThirdSDKManager get init config failed ==> error msg:" + e.getMessage());
                        initDataCountDownLatch.countDown();

                        reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_CONFIG_FAIL);
                    }
                });
    }

    /**
     * Reads layers[0].providers[0].provider; for {"layers":[{"providers":[{"provider":"p1"}]}]} it
     * stores p1. An absent or empty list leaves the previous value. A first layer that is not an
     * object throws, and the caller's catch then replaces the already parsed providers with an
     * empty array.
     */
    private void setSplashProvider(JSONObject jsonObject) throws Exception {
        if (jsonObject != null && jsonObject.has("layers")) {
            JSONArray splashProvidersArray = jsonObject.getJSONArray("layers");
            if (splashProvidersArray != null && splashProvidersArray.length() > 0) {
                JSONObject layerJSONObject = splashProvidersArray.getJSONObject(0);
                if (layerJSONObject.has("providers")) {
                    JSONArray splashProviders = layerJSONObject.getJSONArray("providers");
                    if (splashProviders != null && splashProviders.length() > 0) {
                        splashProvider = splashProviders.getJSONObject(0).optString("provider");
                    }
                }
            }
        }
    }

    /**
     * Result callback handed to each AdSdk for one provider; the implementation built in initSdk
     * routes both outcomes to initCallback with that provider's timer.
     */
    public interface HInitListener {
        void onInitializationSuccess(AlriTraChannel channel);

        void onInitializationFailed(int code, String msg, AlriTraChannel channel);
    }

    /**
     * Walks the providers in order. A provider whose channel or registered AdSdk is missing is
     * counted down at once. Otherwise a ProviderConfig is built from its appId and appKey plus the
     * global debug and test-device settings, a timer is armed and the SDK is started. A JSON error
     * in any entry propagates and ends the whole run.
     */
    private void initSdk(final InitListener listener) throws Exception {
        if (providers == null || providers.length() <= 0)
            return;
        for (int i = 0; i < providers.length(); i++) {
            final String provider = providers.getJSONObject(i).optString("provider");
            SDKLog.i("ThirdSDKManager get init provider ===>>> " + provider);
            String appKey = providers.getJSONObject(i).optString("appKey");
            // getJSONObject throws when params is missing, unlike the opt reads above, which fall
            // back to empty strings.
            JSONObject params = providers.getJSONObject(i).getJSONObject("params");
            final String appId = params.optString("appId");
            final AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(provider);
            if (channel == null) {
                checkInitSdkCountDown(null);
                continue;
            }
            AdSdk sdk = AdSdks.get().getSDK(channel.getChannel());
            SDKLog.i("ThirdSDKManager get init sdk : " + sdk);

            if (sdk != null) {
                reportBiLog().withBIString("provider", provider)
                        .withBIString("channelAppId", appId)
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT);
                ProviderConfig pConfig = new ProviderConfig.Builder()
                        .withAppId(appId)
                        .withAppKey(appKey)
                        .withDebug(sdkConfig.isDebug())
                        .withFBTestDeviceId(sdkConfig.getTestFBTestDeviceId())
                        .withGLTestDeviceIds(sdkConfig.getTestGLTestDeviceIds())
                        .withActivity(AdboxManager.getInstance().getActivity())
                        .build();
                // Each provider has its own timer, shared by its listener and its timeout
                // callback, so a timeout affects only this provider's result.
                final ADBoxTimer adBoxTimer = new ADBoxTimer();
                final HInitListener hInitListener = new HInitListener() {
                    @Override
                    public void onInitializationSuccess(AlriTraChannel channel) {
                        initCallback(KEY_INIT_SUCCESS, channel, adBoxTimer, provider, appId, listener, "", "");
                    }

                    @Override
                    public void onInitializationFailed(int code, String msg, AlriTraChannel channel) {
                        initCallback(KEY_INIT_FAILED, channel, adBoxTimer, provider, appId, listener, msg, String.valueOf(code));
                    }
                };
                // Armed before initSdk, so a result that arrives during that call already has a
                // timer to cancel. On expiry it reports an INIT_TIMEOUT failure through the same
                // listener.
                adBoxTimer.createAdTimer(getInitTimeout(), new ADBoxTimerListener() {
                    @Override
                    public void onTimeOut() {
                        SDKLog.i("ThirdSDKManager init sdk timeout , channel : " + channel.getChannel());
                        //超时后定时器处于超时状态，之后到达的初始化回调会在initCallback里面被拦截掉
                        hInitListener.onInitializationFailed(ADBoxErrorCodeEnum.INIT_TIMEOUT, "Init sdk time out.", channel);
                        reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, provider, appId, "Init sdk time out.", String.valueOf(ADBoxErrorCodeEnum.INIT_TIMEOUT), "");
                    }
                });
                //为了方便查看超时定时器生命周期打印每个渠道的信息
                SDKLog.i("ThirdSDKManager init channel start: " + channel.getChannel() + ", add timer : " + adBoxTimer);
                try {
                    sdk.initSdk(pConfig, hInitListener);
                } catch (Exception e) {
                    SDKLog.i("adbox init catch exception >>  " + e.getMessage());
                    // The timer is cancelled before the thrown exception is reported as an
                    // INIT_EXCEPTION failure, so the timeout does not fire a second failure later.
                    adBoxTimer.cancelAdTimer();
                    hInitListener.onInitializationFailed(ADBoxErrorCodeEnum.INIT_EXCEPTION, e.getMessage(), channel);
                    reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, provider, appId, e.getMessage(), String.valueOf(ADBoxErrorCodeEnum.INIT_EXCEPTION), "");
                }
            } else {
                checkInitSdkCountDown(null);
            }
            SDKLog.i("--------------------");
        }
    }

    /**
     * Acts only while the provider's timer reports no timeout: it cancels the timer, then
     * dispatches by key. Both handlers count the provider down once.
     */
    private void initCallback(String key, final AlriTraChannel channel, ADBoxTimer adBoxTimer, final String provider, final String appId, final InitListener listener, String errorMsg, String errorCode) {
        //ads sdk 初始化结果的相关操作
        if (!adBoxTimer.getTimeoutStatus()) {
            SDKLog.i("ThirdSDKManager ------>>>> init channel " + key + ": " + channel.getChannel());
            //初始化结果在超时时间内，取消定时器
            adBoxTimer.cancelAdTimer();
            if (key.equals(KEY_INIT_SUCCESS)) {
                initSuccessCallback(channel, provider, appId, listener);
            } else {
                initFailedCallback(channel, provider, appId, listener, errorMsg, errorCode);
            }
        } else {
            //已经超时或已处理过结果，拦截此次回调，不改计数器，也不校验其他状态
            SDKLog.i("ThirdSDKManager init already init finish, no more onInitialization" + key + " " + channel.getChannel());
        }

    }

    private void initSuccessCallback(final AlriTraChannel channel, final String provider, final String appId, final InitListener listener) {
        SDKLog.i("ThirdSDKManager init onInitializationSuccess " + channel.getChannel());
        InitQueue.getInstance().addInitSuccessChannel(channel);
        // Set before checkInitSdkCountDown, so the worker sees it even when this is the last
        // pending provider.
        hasSuccess = true;
        checkInitSdkCountDown(KEY_INIT_SUCCESS);
        reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_SUCCESS, provider, appId, "", "", "");

        // Only the provider named in the splash config triggers the splash callback, which can
        // arrive before the overall init result.
        if (!TextUtils.isEmpty(splashProvider) && splashProvider.equals(provider)) {
            SDKLog.i("ThirdSDKManager init splash channel success, channel : " + channel.getChannel());
            listener.onSplashChannelInitializationSuccess();

            reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_SUCCESS, provider, "", "", "", "splash");
        }
    }

    private void initFailedCallback(final AlriTraChannel channel, final String provider, final String appId, final InitListener listener, String errorMsg, String errorCode) {
        SDKLog.i("ThirdSDKManager init onInitializationFailed " + channel.getChannel());
        InitQueue.getInstance().addInitFailedChannel(channel);

        reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_INIT_FAIL, provider, appId, errorMsg, errorCode, "");

        // Counts down like success but leaves hasSuccess untouched, so a run in which every
        // provider fails ends in onInitializationFailed.
        checkInitSdkCountDown(KEY_INIT_FAILED);

        if (!TextUtils.isEmpty(splashProvider) && splashProvider.equals(provider)) {
            SDKLog.i("ThirdSDKManager init splash channel failed, channel : " + channel.getChannel());
            listener.onSplashChannelInitializationFailed();

            reportInitCallbackBiLog(ADBoxEventEnum.ADBOX_EVENT_SPLASH_PLATFORM_FAIL, provider, "", errorMsg, errorCode, "splash");
        }
    }

    /**
     * synchronized so results arriving on different threads cannot lose a decrement. For example
     * length 2 → 1 → 0 opens the latch; later calls only count down a latch already at zero, which
     * has no effect. key is used only in the log.
     */
    private synchronized void checkInitSdkCountDown(String key) {
        length--;
        if (length <= 0) {
            initSdkCountDownLatch.countDown();
        }
        SDKLog.i("ThirdSDKManager init channel " + key + ", length: " + length);
    }

    /**
     * Base builder shared by every BI event. It dereferences sdkConfig, so it must not run before
     * init stores the config. country is still null in events posted before the first config
     * response.
     */
    private ReportBIEvent reportBiLog() {
        return ReportBIEvent
                .Builder()
                .withCommonIdBIString()
                .withBIString("adid", AdboxManager.getInstance().getConfig().getAdid())
                .withBIString("adboxServer", sdkConfig.getAdboxServerUrl())
                .withBIString("country", getCountry());
    }

    /**
     * Adds per-provider fields to the base event; callers pass empty strings where a field does
     * not apply.
     */
    private void reportInitCallbackBiLog(int eventTypeId, String provider, String channelAppId, String errMsg, String errCode, String adType) {
        reportBiLog().withBIString("adType", adType)
                .withBIString("provider", provider)
                .withBIString("channelAppId", channelAppId)
                .withBIString("errMsg", errMsg)
                .withBIString("errCode", errCode)
                .post(eventTypeId);
    }
}
