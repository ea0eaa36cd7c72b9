/*
 * Loads native feed ads for one policy (unit id): it fetches a slot configuration from the ad
 * server, then tries its layers and each layer's providers one at a time. createAdView must run
 * first, because it fills sdkMap with the SDK adapters of channels that initialised; loadAd checks
 * that map and the StatusManager state, marks the unit LOADING and posts the config request. A
 * successful response stores the layers in mLayers. loadLayersBySerial then puts one layer's
 * providers into mProviders, and loadAdBySerial hands a provider's slot to its SDK with a timed
 * SerialNativeFeedListener hook. Failures raised as LayerException reach
 * SerialSubscribeErrorConsumer, whose reload callback moves on to the next provider, then the next
 * layer, and returns false once both arrays are empty.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.SerialNativeFeedListener;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.NativeFeedSdks;
import com.ads.tuyooads.sdk.SdkNativeFeed;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NativeFeedManager extends AdManager<NativeFeedListener> {

    /**
     * Priority of the layer being tried, kept as a string for the hook and BI reports; it is reset
     * to empty on each config response and set again for each layer.
     */
    private String priority = "";

    /**
     * Config of the latest loadAd call; every report and status call reads its unit id, so loadAd
     * must run before any of them.
     */
    private AdConfig mConfig;
    private NativeFeedListener listener;

    /**
     * SDK adapters keyed by channel name, filled only by createAdView; loadAdBySerial looks a
     * provider's channel up here.
     */
    private Map<String, SdkNativeFeed> sdkMap = new HashMap<>();
    /**
     * Scratch list that InitQueue fills with the successfully initialised channels.
     */
    private ArrayList<AlriTraChannel> arrayList = new ArrayList<>();
    /**
     * Layers from the last config response; it stays null until the first successful response.
     */
    private JSONArray mLayers;
    /**
     * Providers of the layer being tried; the reload callbacks read its length to decide whether
     * another provider is left.
     */
    private JSONArray mProviders =  new JSONArray();


    @Override
    public void createAdView(Activity activity) {
        this.mActivity = activity;
        // Cleared first, so channels from an earlier call are not carried into the list the queue
        // fills now.
        arrayList.clear();
        InitQueue.getInstance().getSuccessQueue(arrayList);
        for (AlriTraChannel netChannel : arrayList) {
            SdkNativeFeed sdk = NativeFeedSdks.get().getSDK(netChannel.getChannel());
            if (sdk != null) {
                // A repeated call puts the same channel key again and so replaces the earlier
                // adapter; channels without an adapter are only logged.
                sdkMap.put(netChannel.getChannel(), sdk);
            } else {
                SDKLog.i("NativeFeedManager createAdView don't find sdk channel ==> " + netChannel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(NativeFeedListener l) {
        listener = l;
    }

    @Override
    public void loadAd(AdConfig config) {
        mConfig = config;
        if (sdkMap  !=null && sdkMap.size() > 0) {
            if (canLoad(config.getUnitId())) {
                // The status is set to LOADING before the request goes out, so any loadAd call
                // made while the response is pending takes the else branch below.
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
                requestAdSlotInfo();
            } else {
                // A repeat call made while loading only fails the listener once the frequency
                // counter is over its limit; below that limit the call just raises the counter,
                // logs it and reports the counter as repeatTimes.
                if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
                    if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                        listener.onNativeFeedLoadFailed("Don't call load method again while policyId is loading.", ADBoxErrorCodeEnum.LOAD_POLICYID);
                    }
                    StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
                    SDKLog.i("adbox nativeFeed stop loading, errMsg: PolicyId is loading. Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                    reportAdLoadErrorEvent("Don't call load method again while policyId is loading.", ADBoxErrorCodeEnum.LOAD_POLICYID, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())));
                } else {
                    // Neither loadable nor loading: the SDKs are not initialised, or the status
                    // blocks loading. The caller is told.
                    boolean initSuccess = ThirdSDKManager.getInstance().isinitSuccess();
                    // Picks the failure from the init flag: if init succeeded, the status alone
                    // blocked the load (LOADED_STATUS_WRONG); otherwise the SDKs never initialised
                    // (LOAD_NO_SDK).
                    String errMsg = initSuccess ? "Manager status is loaded but no ad" : "Loaded an uninitialized ad.";
                    listener.onNativeFeedLoadFailed(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK);
                    reportAdLoadErrorEvent(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "");
                }
            }
        } else {
            SDKLog.e("Please call initSDK before loadAd");
            // No channel had initialised when this ad was created, so it can never load.
            listener.onNativeFeedLoadFailed("Loaded an uninitialized ad.", ADBoxErrorCodeEnum.LOAD_NO_SDK);
        }
    }

    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        // Both conditions are needed: the third-party SDKs must have initialised, and
        // StatusManager must allow a load for this policy.
        return ThirdSDKManager.getInstance().isinitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * 请求广告位信息
     */
    private void requestAdSlotInfo() {
        try {
            // Posts the load parameters for this unit id. The result comes back through onSuccess
            // or onError, and each failure path sets the status back to NONE so the unit no longer
            // counts as loading.
            EasyHttpManager.newInstance().post("/api/adbox/1.6/load")
                    .upJson(EasyHttpManager.newInstance().prepareLoadParams(mConfig.getUnitId()))
                    .excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                SDKLog.i("adbox nativeFeed load response success >>  " + json);
                                JSONObject data = new JSONObject(json);

                                SDKLog.i("=============> nativeFeed start load Serial, loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                                // getJSONArray throws if "layers" is missing or not an array; the
                                // catch below turns that into an Exception_JSON failure.
                                mLayers = data.getJSONArray("layers");
                                priority = "";
                                //串行
                                if (mLayers.length() > 0) {
                                    loadLayersBySerial();
                                } else {
                                    SDKLog.i("adbox nativeFeed layers is empty >>  " + mConfig.getUnitId());
                                    // An empty layer list ends the load at once. The status goes
                                    // back to NONE, and the report uses ADBOX_NOT_RELOAD_TIMES as
                                    // repeatTimes.
                                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                    listener.onNativeFeedLoadFailed("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                                    reportAdLoadErrorEvent("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
                                }
                                // The config-success event is posted after both branches, so it is
                                // also sent when the layer list was empty.
                                reportBiLog()
                                        .withBIString("providers", "")
                                        .withBIString("slotIds", "")
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS);
                            } catch (Exception e) {
                                SDKLog.i("adbox nativeFeed load response success exception >>  " + e.getMessage());
                                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                listener.onNativeFeedLoadFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);
                                reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            SDKLog.i("adbox nativeFeed load response error >>  " + e.getCode() + "::" + e.getMessage());
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                            listener.onNativeFeedLoadFailed(e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED);
                            reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                            e.printStackTrace();
                        }
                    });
            // Posted as soon as the request has been issued; this comes after excute returns, not
            // after the response.
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);
        } catch (Exception e) {
            SDKLog.i("adbox nativeFeed load request exception >>  " + e.getMessage());
            // Covers exceptions thrown while building or sending the request; these are reported
            // as Exception_HTTP, apart from JSON problems in the response.
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
            listener.onNativeFeedLoadFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP);
            reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
            e.printStackTrace();
        }
    }


    public int getLayersLength() {
        // mLayers is null until a config response has been parsed, so this may only be called
        // after a successful load request.
        return mLayers.length();
    }
    public int getProvidersLength(){
        return mProviders.length();
    }
    /*
     * 串行加载.
     * */
    public void loadLayersBySerial() {
        // Subscribes to the first item of adObservable(mLayers) only. An exception thrown inside
        // accept is passed by RxJava to the error consumer given as the second argument.
        adObservable(mLayers)
                .take(1)
                //实际请求代码
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject adPriorities) throws Exception {
                        SDKLog.i("adObservable -->> loadLayersBySerial next");
                        SDKLog.i("adbox nativeFeed loadLayersBySerial: accept JSONObject >>  " + adPriorities);
                        mProviders = adPriorities.getJSONArray("providers");
                        // A layer without "priority" falls back to ADBOX_DEFAULT_PRIORITY.
                        priority = String.valueOf(adPriorities.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY));
                        // A layer with no providers is raised as LOAD_NO_PROVIDERS and so goes
                        // through the error consumer, which can move on to the next layer.
                        if (mProviders == null || mProviders.length() <= 0) {
                            SDKLog.i("adbox nativeFeed loadLayersBySerial: Providers is null");
                            throw new LayerException("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                        }
                        SDKLog.i("============ begin load nativeFeed providers ============");
                        SDKLog.i("============ priority: " + priority);
                        loadAdBySerial();
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                    @Override
                    public boolean OnReloadBySerial(String priority, String slotId, String provider, String errMsg, int errCode) {
                        boolean isReLoad;
                        // Returns false when no layers are left, telling the error consumer that
                        // nothing more will be tried; otherwise it starts the next layer round and
                        // returns true.
                        if (mLayers.length() <= 0) {
                            SDKLog.i("adbox nativeFeed loadLayersBySerial OnReloadBySerial end");
                            isReLoad = false;
                        } else {
                            SDKLog.i("adbox nativeFeed loadLayersBySerial OnReloadBySerial next");
                            loadLayersBySerial();
                            isReLoad = true;
                        }
                        return isReLoad;
                    }
                }));
    }

    /*
     * 串行加载
     * */
    public void loadAdBySerial() {
        adObservable(mProviders)
                .take(1)
                //实际请求代码
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject adPriorities) throws Exception {
                        SDKLog.i("adObservable -->> loadAdBySerial next");
                        SDKLog.i("adbox nativeFeed loadAdBySerial: accept JSONObject >>  " + adPriorities);
                        // getJSONObject throws if "params" is missing, while optString gives an
                        // empty slot id when "slotId" is absent.
                        String slotId = adPriorities.getJSONObject("params").optString("slotId");

                        AlriTraChannel netChannel = AdboxManager.getInstance().getChannelByProvider(adPriorities.optString("provider"));
                        SdkNativeFeed sdk = sdkMap.get(netChannel.getChannel());
                        // A provider whose channel has no adapter in sdkMap becomes a
                        // LOAD_SDK_CONFIG LayerException, so the serial chain can try the next
                        // provider.
                        if (sdk == null) {
                            SDKLog.i("adbox nativeFeed no corresponding sdk found >>  " + netChannel.getChannel());
                            throw new LayerException("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG, priority, slotId, AdboxManager.getInstance().getProviderByChannel(netChannel));
                        }
                        SDKLog.i("\r\n");
                        SDKLog.i("------------<<< begin load nativeFeed >>>------------");
                        SDKLog.i("------------<<< " + netChannel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId + ",  slot name: " + adPriorities.optString("name") + "\n");
                        SDKLog.i("------------<<< begin end nativeFeed >>>------------");
                        SDKLog.i("\r\n");

                        ADBoxTimer timer = new ADBoxTimer();
                        SerialNativeFeedListener hook = new SerialNativeFeedListener();
                        // The timer uses the configured load timeout. On expiry it reports
                        // LOAD_TIMEOUT through the same hook the SDK reports to, so a timeout and
                        // a real SDK failure take the same path.
                        timer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                            @Override
                            public void onTimeOut() {
                                hook.onNativeFeedLoadFailed("Load ad time out.", ADBoxErrorCodeEnum.LOAD_TIMEOUT);
                            }
                        });

                        // The hook is given the manager, timer, listener and the layer/slot
                        // identity before the SDK call, because the SDK may call the hook back as
                        // soon as nativeFeedLoad starts.
                        hook.bindManager(NativeFeedManager.this);
                        hook.bindTimer(timer);
                        hook.bindListner(listener);
                        hook.setPriority(priority);
                        hook.setAlriTraChannel(netChannel);
                        hook.setUnitId(mConfig.getUnitId());
                        hook.setSlotId(slotId);

                        try {
                            sdk.nativeFeedLoad(mActivity, mConfig, slotId, hook);
                        } catch (Exception e) {
                            SDKLog.i("adbox nativeFeed load catch exception >>  " + e.getMessage());
                            // The timer is cancelled before rethrowing, so the exception's failure
                            // is not followed later by a second, timeout failure for the same
                            // slot.
                            timer.cancelAdTimer();
                            throw new LayerException(e.getMessage(), ADBoxErrorCodeEnum.LOAD_NATIVEFEED_EXCEPTION, priority, slotId, AdboxManager.getInstance().getProviderByChannel(netChannel));
                        }

                        // The load event is posted only after nativeFeedLoad returned without
                        // throwing; any throw above skips it.
                        reportBiLog()
                                .withBIString("mark", "serial")
                                .withBIString("slotId", slotId)
                                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(netChannel))
                                .withBIString("priority", priority)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                    @Override
                    public boolean OnReloadBySerial(String priority, String slotId, String provider, String errMsg, int errCode) {
                        // Each provider failure is reported on its own, with its slot, provider
                        // and priority, before the next step is chosen.
                        reportSingleAdLoadErrorEvent(priority, slotId, provider, errMsg, errCode);
                        boolean isReLoad;
                        // Decision order: providers left means the next provider; none left but
                        // layers left means the next layer; both empty means false. For example,
                        // with 0 providers and 2 layers left, this calls loadLayersBySerial and
                        // returns true.
                        if (mProviders.length() <= 0) {
                            if (mLayers.length() <= 0) {
                                SDKLog.i("adbox nativeFeed loadAdBySerial OnReloadBySerial end");
                                isReLoad = false;
                            } else {
                                SDKLog.i("adbox nativeFeed loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                                loadLayersBySerial();
                                isReLoad = true;
                            }
                        } else {
                            SDKLog.i("adbox nativeFeed loadAdBySerial OnReloadBySerial next");
                            loadAdBySerial();
                            isReLoad = true;
                        }
                        return isReLoad;
                    }
                }));
    }

    private ReportBIEvent reportBiLog() {
        // Every BI event in this manager is tagged with the current config's unit id.
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * The times argument is sent as repeatTimes. It is the frequency counter for repeat calls, the
     * no-reload constant for empty layers, and empty otherwise.
     */
    private void reportAdLoadErrorEvent(String errMsg, int errCode, int eventId, String times) {
        reportBiLog()
                .withBIString("mark", "serial")
                .withBIString("errCode", String.valueOf(errCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .withBIString("repeatTimes", times)
                .post(eventId);
    }

    /**
     * Used only by the provider-level reload callback, so its event is always
     * ADBOX_EVENT_ADS_LOAD_FAIL with the serial mark.
     */
    private void reportSingleAdLoadErrorEvent(String priority, String slotId, String provider, String errMsg, int errCode) {
        reportBiLog()
                .withBIString("mark", "serial")
                .withBIString("slotId", slotId)
                .withBIString("provider", provider)
                .withBIString("errCode", String.valueOf(errCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .withBIString("priority", priority)
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
    }

}
