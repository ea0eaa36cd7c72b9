/*
 * Drives splash ad loading through one shared instance. createAdView collects the splash SDK
 * objects for the channels in the init success queue and caches the splash config JSON. loadAd
 * then picks the first provider of the first layer, marks the policy LOADING in StatusManager, and
 * asks that channel's SDK to load on the UI thread, wrapping the app listener in
 * HookSplashListner. The wrapper updates the policy status on SDK callbacks, forwards them to the
 * app listener and posts BI events. loadAd reads mActivity, splashMap, splashJSONObject and
 * listener, so createAdView and setADListener must run first. The slotId, alriTraChannel, priority
 * and mConfig fields are shared across loads and always hold the latest call's values.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.listener.SplashListener;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.SdkSplash;
import com.ads.tuyooads.sdk.SplashSdks;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashManager extends AdManager<SplashListener> {

    /**
     * App-facing listener that receives every result. The branches of loadAd that find no layers
     * or providers call it directly, so it must be set before loadAd.
     */
    private SplashListener listener;

    private AdConfig mConfig;

    /**
     * Priority of the first layer from the latest load, stored as a string. It is attached to
     * load, success and failure BI events, including events fired by callbacks from earlier loads.
     */
    private String priority = "";

    private JSONObject splashJSONObject;

    private ArrayList<AlriTraChannel> splashList = new ArrayList<>();

    /**
     * Maps a channel key to its splash SDK. createAdView only adds or replaces entries and never
     * clears the map, so SDKs found by earlier calls stay available.
     */
    private Map<String, SdkSplash> splashMap = new HashMap<>();

    private String slotId; // 广告位Id
    private AlriTraChannel alriTraChannel; // 渠道sdk相关信息，比如name version等等


    /**
     * The holder class is initialized on the first getInstance call, and the JVM's class
     * initialization guarantees a single instance without explicit locking.
     */
    private static final class Holder {
        private static final SplashManager ins = new SplashManager();
    }

    public static SplashManager getInstance() {
        return SplashManager.Holder.ins;
    }


    private SplashManager() {

    }

    @Override
    public void createAdView(Activity activity) {
        mActivity = activity;

        // Cleared first so that after the refill the list holds only the channels this call adds.
        splashList.clear();

        InitQueue.getInstance().getSuccessQueue(splashList);

        for (AlriTraChannel channle : splashList) {

            // A channel with no SDK is logged and skipped. A later load for that channel then
            // takes the "sdk not init" branch.
            SdkSplash sdk = SplashSdks.get().getSDK(channle.getChannel());

            if (sdk != null) {
                splashMap.put(channle.getChannel(), sdk);
            } else {
                SDKLog.i("SplashManager createAdView don't find sdk channel ==> " + channle.getChannel());
            }
        }

        // loadAd reads "layers" from this object. If it is null, the resulting
        // NullPointerException is caught there and reported as Exception_JSON.
        splashJSONObject = AdboxManager.getInstance().getSplashJSONObject();

        SDKLog.i("SplashManager createAdView splashJSONObject ==> " + splashJSONObject);
    }

    @Override
    public void setADListener(SplashListener adListener) {
        this.listener = adListener;
    }

    /**
     * True when the status is null, NONE or SHOWING. It is false while a load is running or a
     * loaded ad is waiting to be shown.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    @Override
    public void loadAd(AdConfig config) {

        mConfig = config;

        // 广告加载状态，如果正在加载则不能调用 load 接口
        if (canLoad(mConfig.getUnitId())) {

            // org.json getJSONArray and getJSONObject throw when a key is missing or has the wrong
            // type. A config without "layers", "providers" or "params" therefore ends in the catch
            // below rather than in the null checks.
            try {

                JSONArray layers = splashJSONObject.getJSONArray("layers");

                if (layers != null && layers.length() > 0) {

                    JSONObject layersFirstJSONObject = layers.getJSONObject(0);

                    if (layersFirstJSONObject != null) {

                        JSONArray providers = layersFirstJSONObject.getJSONArray("providers");

                        // optInt falls back to the default when "priority" is missing or not
                        // numeric. For example, "priority": 3 becomes "3".
                        priority = String.valueOf(layersFirstJSONObject.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY));

                        if (providers != null && providers.length() > 0) {

                            JSONObject provider = providers.getJSONObject(0);

                            if (provider != null) {

                                // LOADING is set only once a provider is found. The branches that
                                // find no layers or providers call the listener directly, so they
                                // neither change the status nor post a BI event.
                                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);

                                // A missing "params" object throws. A missing "slotId" gives an
                                // empty string from optString.
                                slotId = provider.getJSONObject("params").optString("slotId");

                                // Maps the configured provider name to a channel. The result is
                                // null for a name with no matching channel.
                                alriTraChannel = AdboxManager.getInstance().getChannelByProvider(provider.optString("provider"));

                                if (alriTraChannel != null) {

                                    // Null when createAdView found no SDK for this channel or has
                                    // not been called.
                                    final SdkSplash sdkSplash = splashMap.get(alriTraChannel.getChannel());

                                    if (sdkSplash != null) {

                                        SDKLog.i("\r\n");
                                        SDKLog.i("============ begin load splash ============");

                                        SDKLog.i("============ " + alriTraChannel.getChannel() + ", "
                                                + " policyId: " + mConfig.getUnitId() + ", "
                                                + " slotId: " + slotId + ", "
                                                + " slot name: " + provider.optString("name") + ", "
                                                + " priority:" + priority
                                                + "\n"
                                        );

                                        SDKLog.i("============ begin end splash ============");
                                        SDKLog.i("\r\n");

                                        // The SDK load and the load BI event run on the UI thread.
                                        // The runnable reads the fields slotId, alriTraChannel and
                                        // mConfig at run time, so a later loadAd call before it
                                        // runs would change them; the wrapper sets the status of
                                        // this load's own policy.
                                        mActivity.runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {

                                                // The wrapper receives the config parameter of this
                                                // call, while the SDK call below passes the mConfig
                                                // field.
                                                HookSplashListner splashListner = new HookSplashListner(slotId, config);

                                                splashListner.setAlriTraChannel(alriTraChannel);

                                                try {
                                                    sdkSplash.loadSplash(mActivity, mConfig, slotId, splashListner);
                                                } catch (Exception e) {

                                                    SDKLog.i("adbox splash load catch exception >>  " + e.getMessage());

                                                    // An SDK that throws synchronously calls no onError, so
                                                    // the status is reset here and a later load is allowed.
                                                    StatusManager.getInstance().setPolicyIdStatus(config.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                                    reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.LOAD_SPLASH_EXCEPTION);
                                                }

                                                // This event is posted even after the SDK load
                                                // throws. A thrown load therefore reports both a
                                                // failure and a load event.
                                                reportBiLog()
                                                        .withBIString("slotId", slotId)
                                                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                                                        .withBIString("priority", priority)
                                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                                            }
                                        });

                                    } else {

                                        // The status was set to LOADING above, so it is put back
                                        // to NONE here to allow a later load.
                                        SDKLog.i("adbox splash sdk not init >>  " + alriTraChannel.getChannel());

                                        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                                        reportAdLoadErrorEvent("Loaded an uninitialized ad.", ADBoxErrorCodeEnum.LOAD_NO_SDK);
                                    }

                                } else {

                                    // alriTraChannel is null in this branch, so the provider lookup
                                    // gets null.
                                    SDKLog.i("adbox splash no corresponding sdk found >>  " + AdboxManager.getInstance().getProviderByChannel(alriTraChannel));

                                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                                    reportAdLoadErrorEvent("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                                }

                            } else {

                                SDKLog.i("adbox splash no provider in Providers");

                                listener.onError("load ad in Providers: Provider is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDER);
                            }

                        } else {

                            SDKLog.i("adbox splash no corresponding sdk found, please check config.");

                            listener.onError("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                        }

                    } else {

                        SDKLog.i("adbox splash no Providers in layers");

                        listener.onError("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                    }

                } else {

                    SDKLog.i("adbox splash no layers");

                    listener.onError("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                }


            } catch (Exception e) {

                // alriTraChannel may still hold the value from an earlier load here.
                SDKLog.i("adbox splash load exception >>  " + AdboxManager.getInstance().getProviderByChannel(alriTraChannel) + ", error message: " + e.getMessage());

                // Resets to NONE even when the exception came before LOADING was set. A broken
                // config then never leaves the policy blocked.
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);

                e.printStackTrace();
            }


        } else {
            // Reached when the status is LOADING, LOADED, LOADING_IN_SHOW or LOADED_IN_SHOW. The
            // caller is told through the same error path the SDK failures use.
            SDKLog.i("adbox splash is loading >>  policyId: " + mConfig.getUnitId());

            reportAdLoadErrorEvent("Don't call load method again while policyId is loading.", ADBoxErrorCodeEnum.LOAD_POLICYID);
        }
    }

    @Override
    public void showAd() {
        // Showing is left entirely to the parent class.
        super.showAd();
    }

    // 加载、展示、点击、关闭 的上报都在SplashManager里面
    private class HookSplashListner extends SplashListener {

        /**
         * Captured at construction, so this wrapper's logs and BI events name the slot it loaded,
         * even after a later load changes the manager's field.
         */
        private String slotId;

        private AlriTraChannel alriTraChannel; // 哪个渠道的监听回调

        private AdConfig config; // 这次加载的配置，状态按它的 policyId

        private HookSplashListner(String slotId, AdConfig config) {
            this.slotId = slotId;
            this.config = config;
        }

        private void setAlriTraChannel(AlriTraChannel channel) {
            alriTraChannel = channel;
        }

        /**
         * Resets this load's policy to NONE. reportAdLoadErrorEvent then builds its message from
         * the manager's current alriTraChannel and mConfig, not from the values held by this
         * wrapper.
         */
        @Override
        public void onError(String errorMessage, int errorCode) {

            SDKLog.i("============ adbox splash error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            StatusManager.getInstance().setPolicyIdStatus(config.getUnitId(), StatusManager.PolicyIdStatus.NONE);

            reportAdLoadErrorEvent(errorMessage, errorCode);
        }

        /**
         * Load success is reported only at show time: a single show posts the load success, load
         * status success and show success events in that order. Setting SHOWING lets
         * isPolicyIdCanLoad accept a new load while this ad is on screen.
         */
        @Override
        public void onAdShow() {

            SDKLog.i("============ adbox splash show >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            StatusManager.getInstance().setPolicyIdStatus(config.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);

            listener.onAdShow();

            reportBiLog()
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);

            reportBiLog()
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);

            reportBiLog()
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        /**
         * A skip ends the ad, so the status returns to NONE before the app listener is told.
         */
        @Override
        public void onAdSkip() {
            super.onAdSkip();

            SDKLog.i("============ adbox splash skip >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            StatusManager.getInstance().setPolicyIdStatus(config.getUnitId(), StatusManager.PolicyIdStatus.NONE);

            listener.onAdSkip();

            reportBiLog()
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SKIP);
        }

        /**
         * Dismissal also returns the status to NONE, which makes the policy idle for the next
         * load.
         */
        @Override
        public void onAdDismiss() {
            super.onAdDismiss();

            SDKLog.i("============ adbox splash close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            StatusManager.getInstance().setPolicyIdStatus(config.getUnitId(), StatusManager.PolicyIdStatus.NONE);

            listener.onAdDismiss();

            reportBiLog()
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        /**
         * A click leaves the status unchanged; the ad is still on screen.
         */
        @Override
        public void onAdClick() {
            super.onAdClick();

            SDKLog.i("============ adbox splash click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            listener.onAdClick();

            reportBiLog()
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        /**
         * Only forwarded to the app listener, with no status change and no BI event.
         */
        @Override
        public void onAdTimeOver() {

            SDKLog.i("adbox splash time over >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);

            listener.onAdTimeOver();
        }
    }


    // 上报接口方法
    private ReportBIEvent reportBiLog() {
        // Uses the unit id of mConfig, the latest load's config, even when a callback from an
        // earlier load triggers the event.
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * The message is built as "channel::unitId::message", for example "gdt::p1::timeout". The
     * channel part is left out when alriTraChannel is null.
     */
    private void reportAdLoadErrorEvent(String errorMessage, int errorCode) {

        String errorMessageTag = "";

        if (alriTraChannel != null) {
            errorMessageTag += alriTraChannel.getChannel() + "::";
        }

        errorMessageTag += mConfig.getUnitId() + "::" + errorMessage;

        // The listener gets the tagged message, while BI gets the raw message with the status
        // appended. For example, after onError sets NONE, the message "timeout" is sent as
        // "timeout[Current slotId status: NONE]".
        listener.onError(errorMessageTag, errorCode);
        // Posts two failure events: this detailed one with slot, provider and priority, then a
        // status event carrying only the code and message.
        reportBiLog()
                .withBIString("slotId", slotId)
                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .withBIString("errCode", String.valueOf(errorCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errorMessage))
                .withBIString("priority", priority)
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);

        reportBiLog()
                .withBIString("errCode", String.valueOf(errorCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errorMessage))
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
    }
}
