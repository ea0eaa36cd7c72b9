/*
 * Loads banner ads for one policyId in serial. loadAd checks SDK init and the per-policy status in
 * StatusManager. requestAdSlotInfo then fetches the slot config, loadLayersBySerial picks one
 * layer, and loadAdBySerial tries one provider of that layer at a time through a
 * SerialBannerListener bound to this manager, a timeout timer and the caller's listener. Errors
 * thrown in the layer or provider steps go to a SerialSubscribeErrorConsumer, whose ReLoadListener
 * moves to the next provider, then to the next layer, until both arrays are empty. createAdView
 * must run first to fill sdkMap, and loadAd sets mConfig, which every later step reads.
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
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.SerialBannerListener;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.BannerSdks;
import com.ads.tuyooads.sdk.SdkBanner;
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

public class BannerManager extends AdManager<BannerListener> {

    /**
     * Providers of the layer now being tried. The field is replaced each time loadLayersBySerial
     * accepts a layer.
     */
    private JSONArray mProviders;
    /**
     * Layers from the last server response. It is null until the first successful response, so
     * getLayersLength must not be called before then.
     */
    private JSONArray mLayers;
    private AdConfig mConfig;
    private BannerListener listener;
    /**
     * Priority of the current layer as a string. It is reset to empty for each response and passed
     * to the serial hook and to BI events.
     */
    private String priority = "";//优先级
    /**
     * Maps channel name to banner SDK. Entries are only added or overwritten, so a channel found
     * by an earlier createAdView stays in the map.
     */
    private Map<String, SdkBanner> sdkMap = new HashMap<>();
    private ArrayList<AlriTraChannel> arrayList = new ArrayList<>();

    public BannerManager() {
        mProviders = new JSONArray();
    }

    @Override
    public void createAdView(Activity context) {
        mActivity = context;
        // Cleared so that getSuccessQueue refills the list with only the channels that are ready
        // at this call.
        arrayList.clear();
        InitQueue.getInstance().getSuccessQueue(arrayList);// 获取已经实例化完成的渠道
        for (AlriTraChannel alritraChannel : arrayList) {
            SdkBanner sdk = BannerSdks.get().getSDK(alritraChannel.getChannel());
            // A ready channel with no banner SDK is logged and left out of the map, so
            // loadAdBySerial later fails for it with LOAD_SDK_CONFIG.
            if (sdk != null) {
                sdkMap.put(alritraChannel.getChannel(), sdk);
            } else {
                SDKLog.i("BannerManager createAdView don't find sdk channel ==> " + alritraChannel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(BannerListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig config) {
        mConfig = config;
        // An empty sdkMap means createAdView found no usable channel, or was never called. The
        // listener is told that the ad can't load.
        if (sdkMap != null && sdkMap.size() > 0) {
            // A fresh load marks the policy LOADING first, so a second loadAd in the meantime
            // takes the loading branch, and resets the repeat count.
            if (canLoad(config.getUnitId())) {
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
                requestAdSlotInfo();
            } else if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
                if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                    listener.onBannerFailed("Don't call load method again while policyId is loading.", ADBoxErrorCodeEnum.LOAD_POLICYID);
                }
                StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
                SDKLog.i("adbox banner stop loading, errMsg: PolicyId is loading. Left retry times: "+StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                reportAdLoadErrorEvent("Don't call load method again while policyId is loading.",ADBoxErrorCodeEnum.LOAD_POLICYID,ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())));
            } else {
                // Neither loadable nor loading: the SDKs are not initialised, or the status blocks
                // loading. The caller is told.
                boolean initSuccess = ThirdSDKManager.getInstance().isinitSuccess();
                String errMsg = initSuccess ? "Manager status is loaded but no ad" : "Loaded an uninitialized ad.";
                listener.onBannerFailed(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK);
                reportAdLoadErrorEvent(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "");
            }
        } else {
            SDKLog.e("Please call initSDK before loadAd");
            listener.onBannerFailed("Loaded an uninitialized ad.", ADBoxErrorCodeEnum.LOAD_NO_SDK);
        }
    }

    /**
     * True only when the third-party SDKs report init success and StatusManager allows a load for
     * this policyId.
     */
    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        return ThirdSDKManager.getInstance().isinitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    /**
     * 请求广告位配置并解析获取到的json
     */
    private void requestAdSlotInfo() {
        try {
            // Posts the load params for the unit id, and the reply arrives in onSuccess or
            // onError. A throw while building or sending the request goes to the outer catch as
            // Exception_HTTP.
            EasyHttpManager.newInstance().post("/api/adbox/1.6/load").upJson(EasyHttpManager.newInstance().prepareLoadParams(mConfig.getUnitId())).excute(new SimpleResponse<String>() {
                @Override
                public void onSuccess(String json) {
                    try {
                        SDKLog.i("adbox banner load response success >>  " + json);
                        JSONObject ret = new JSONObject(json);

                        SDKLog.i("=============> banner start load Serial, loadFrequencyCount "+StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                        // getJSONArray throws when "layers" is missing or is not an array, and the
                        // catch below then reports Exception_JSON.
                        mLayers = ret.getJSONArray("layers");//获取到layers节点
                        priority = "";

                        // Empty layers end the load here. The status goes back to NONE so a later
                        // loadAd is not treated as still loading, and the caller gets
                        // LOAD_NO_PROVIDERS.
                        if (mLayers != null && mLayers.length() > 0) {
                            loadLayersBySerial();
                        } else {
                            SDKLog.i("adbox banner layers is empty >>  " + mConfig.getUnitId());
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                            listener.onBannerFailed("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                            reportAdLoadErrorEvent("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
                        }

                        // Posted after either branch, so the config-success event is sent even
                        // when the layers were empty.
                        reportBiLog().withBIString("providers", "").withBIString("slotIds", "").post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS);
                    } catch (Exception e) {
                        SDKLog.i("adbox banner load response success exception >>  " + e.getMessage());
                        // Every failure path sets the status back to NONE, which undoes the
                        // LOADING set in loadAd.
                        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                        listener.onBannerFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);
                        reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,"");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(ApiException e) {
                    SDKLog.i("adbox banner load response error >>  " + e.getCode() + "::" + e.getMessage());
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                    listener.onBannerFailed(e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED);
                    reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,"");
                    e.printStackTrace();
                }
            });

            // Posted only when excute returns without throwing; a throw skips this event.
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);
        } catch (Exception e) {
            SDKLog.i("adbox banner load request exception >>  " + e.getMessage());
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
            listener.onBannerFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP);
            reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL,"");
            e.printStackTrace();
        }
    }

    public int getLayersLength() {
        return mLayers.length();
    }

    public int getProvidersLength() {
        return mProviders.length();
    }

    /**
     * 在layers中串行
     *
     */
    public void loadLayersBySerial() {
        // Only the first emitted layer is handled per subscription. A later layer is reached
        // through the ReLoadListener below, which checks mLayers.length() and calls this method
        // again.
        adObservable(mLayers).
                take(1).
                subscribe(
                        new Consumer<JSONObject>() {
                            @Override
                            public void accept(JSONObject jsonObject) throws Exception {
                                SDKLog.i("adObservable -->> loadLayersBySerial next");

                                SDKLog.i("adbox banner loadLayersBySerial: accept JSONObject >>  " + jsonObject);
                                //获取providers和priority用于后续调用
                                mProviders = jsonObject.getJSONArray("providers");
                                // optInt falls back to ADBOX_DEFAULT_PRIORITY when the layer has
                                // no priority or its value can't be read as an int.
                                priority = String.valueOf(jsonObject.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY));
                                //开始加载广告
                                if (mProviders != null && mProviders.length() > 0) {
                                    SDKLog.i("============ begin load banner providers ============");
                                    SDKLog.i("============ priority: " + priority);
                                    loadAdBySerial();
                                } else {
                                    SDKLog.i("adbox banner loadLayersBySerial: Providers is null");
                                    // Thrown rather than reported here, so the error consumer
                                    // treats an empty layer like any other layer failure.
                                    throw new LayerException("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                                }
                            }
                        },
                        new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                            @Override
                            public boolean OnReloadBySerial(String priority, String slotId, String provider, String errorMsg, int errorCode) {
                                // Returns false once mLayers is empty, which ends the serial load.
                                // Otherwise it starts the next layer pass and returns true.
                                boolean canRetry = false;
                                if (mLayers.length() <= 0) {
                                    SDKLog.i("adbox banner loadLayersBySerial OnReloadBySerial end");
                                    canRetry = false;
                                } else {
                                    SDKLog.i("adbox banner loadLayersBySerial OnReloadBySerial next");
                                    loadLayersBySerial();
                                    canRetry = true;
                                }
                                return canRetry;
                            }
                        })
                );
    }

    public void loadAdBySerial() {

        // As with layers, only the first provider is tried per subscription. The ReLoadListener
        // below re-enters this method for the next one.
        adObservable(mProviders).take(1).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject object) throws Exception {
                SDKLog.i("adObservable -->> loadAdBySerial next");

                SDKLog.i("adbox banner loadAdBySerial: accept JSONObject >>  " + object);

                //获取slotId和provider，用于后续调用
                String slotId = object.getJSONObject("params").optString("slotId");
                // If no channel matches the provider, alritraChannel may be null, and the next line
                // then throws. That exception also reaches the error consumer.
                AlriTraChannel alritraChannel = AdboxManager.getInstance().getChannelByProvider(object.optString("provider"));
                SdkBanner sdk = sdkMap.get(alritraChannel.getChannel());

                // The provider maps to a channel with no banner SDK. The exception carries
                // priority, slot and provider so the error consumer can report this single failure
                // and move on.
                if (sdk == null) {
                    SDKLog.i("adbox banner no corresponding sdk found >>  " + alritraChannel.getChannel());
                    throw new LayerException("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG, priority, slotId, AdboxManager.getInstance().getProviderByChannel(alritraChannel));
                }

                SDKLog.i("\r\n");
                SDKLog.i("------------<<< begin load banner >>>------------");
                SDKLog.i("------------<<< " + alritraChannel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId + ",  slot name: " + object.optString("name") + "\n");
                SDKLog.i("------------<<< begin end banner >>>------------");
                SDKLog.i("\r\n");

                // The timer reports LOAD_TIMEOUT through the same serial hook, so a slow provider
                // fails like any other and the chain can advance.
                ADBoxTimer adBoxTimer = new ADBoxTimer();
                SerialBannerListener serialHook = new SerialBannerListener();
                adBoxTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                    @Override
                    public void onTimeOut() {
                            serialHook.onBannerFailed("Load ad time out.", ADBoxErrorCodeEnum.LOAD_TIMEOUT);
                    }
                });
                // The hook receives the manager, timer, caller listener and the current priority,
                // channel, unit and slot id, all set before loadBanner is called.
                serialHook.bindManager(BannerManager.this);
                serialHook.bindTimer(adBoxTimer);
                serialHook.bindListner(listener);
                serialHook.setPriority(priority);
                serialHook.setAlriTraChannel(alritraChannel);
                serialHook.setUnitId(mConfig.getUnitId());
                serialHook.setSlotId(slotId);

                try {
                    sdk.loadBanner(mActivity, mConfig, slotId, serialHook);
                } catch (Exception e) {
                    SDKLog.i("adbox banner load catch exception >>  " + e.getMessage());
                    // The timer is cancelled before rethrowing so that a later timeout does not
                    // send a second failure for the same slot.
                    adBoxTimer.cancelAdTimer();
                    throw new LayerException(e.getMessage(), ADBoxErrorCodeEnum.LOAD_BANNER_EXCEPTION, priority, slotId, AdboxManager.getInstance().getProviderByChannel(alritraChannel));
                }

                // The load event is posted only when loadBanner returned without throwing.
                reportBiLog().withBIString("mark", "serial").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alritraChannel)).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
            }
        }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
            @Override
            public boolean OnReloadBySerial(String priority, String slotId, String provider, String errorMsg, int errorCode) {
                boolean canRetry = false;
                // Each provider failure is reported on its own before the next step is chosen.
                reportSingleAdLoadErrorEvent(priority, slotId, provider, errorMsg, errorCode);
                // Order of fallbacks: the next provider in this layer while any remain, else the
                // next layer, else return false to end the chain. For example, with empty
                // providers and non-empty layers, it calls loadLayersBySerial and returns true.
                if (mProviders.length() <= 0) {
                    if (mLayers.length() <= 0) {
                        SDKLog.i("adbox banner loadAdBySerial OnReloadBySerial end");
                        canRetry = false;
                    } else {
                        SDKLog.i("adbox banner loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                        loadLayersBySerial();
                        canRetry = true;
                    }
                } else {
                    SDKLog.i("adbox banner loadAdBySerial OnReloadBySerial next");
                    loadAdBySerial();
                    canRetry = true;
                }
                return canRetry;
            }
        }));
    }


    private ReportBIEvent reportBiLog() {
        // Reads mConfig, so this works only after loadAd has set it.
        return reportBiLog(mConfig.getUnitId());
    }

    private void reportAdLoadErrorEvent(String errorMsg, int errorCode, int bieventEnum, String repeatTimes) {
        // errMsg passes through StatusManager.addStatusTag for this unit before posting.
        // repeatTimes is free text, such as the frequency count or an empty string.
        reportBiLog().withBIString("mark", "serial").withBIString("errCode", String.valueOf(errorCode)).withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errorMsg)).
                withBIString("repeatTimes", repeatTimes).post(bieventEnum);
    }

    private void reportSingleAdLoadErrorEvent(String priority, String slotId, String provider, String errorMsg, int errorCode) {
        // Per-provider failure event carrying the slot, provider and priority from the failed
        // attempt.
        reportBiLog().withBIString("mark", "serial").withBIString("slotId", slotId).withBIString("provider", provider).withBIString("errCode", String.valueOf(errorCode)).withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errorMsg)).
                withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
    }

}
