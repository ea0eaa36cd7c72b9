/*
 * Loads and shows interstitial ads for one ad unit over several third-party ad SDKs, keeping
 * per-unit status, the stored loaded ad and a load-call counter in the shared StatusManager.
 * createAdView must run first to map each initialised channel to an SDK object, and loadAd must
 * run before showAd, because both read the config that loadAd stores. A load posts the unit id to
 * the ad box server, whose response lists layers of providers. loadLayersBySerial and
 * loadAdBySerial then try one layer, and one provider of it, at a time, and a failure reported
 * through the error consumer moves on to the next provider and then the next layer. showAd picks
 * the ad stored in StatusManager, or else one loaded by the parallel path, where ParallelHook
 * merges the results of every provider of a layer loading together and prefers the layer's first
 * provider.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.SerialInterstitialListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.InterstitialSdks;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;
import com.alritra.component.network.exception.ApiException;
import com.alritra.component.network.response.SimpleResponse;

import io.reactivex.Flowable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance serves one unit at a time: mConfig, the layer and provider arrays and the parallel
 * counters are overwritten by each loadAd and each new layer, so overlapping loads on the same
 * instance would share them.
 */
public class InterstitialManager extends AdManager<InterstitialListener> {

    /**
     * Priority of the layer being tried, kept as a string for BI events; reset to empty on each
     * load response and set from the layer's priority field, or the default, when a layer is
     * taken.
     */
    private String priority = "";
    private AdConfig mConfig;
    /**
     * Layers from the last load response; null until the first successful response, and checked
     * again after each failed attempt to decide whether another layer remains.
     */
    private JSONArray mLayers;
    /**
     * Providers of the current layer; replaced whenever loadLayersBySerial takes a new layer.
     */
    private JSONArray mProviders;
    private InterstitialListener listener;
    /**
     * Channel name to the SDK object used for load and show; filled by createAdView and updated by
     * loadAd with the SDK of a stored ad. createAdView does not clear it, so entries from earlier
     * calls remain.
     */
    private Map<String, SdkInterstitial> interstitialMap = new HashMap<>();
    /**
     * Scratch list of channels, refilled from InitQueue on each createAdView.
     */
    private ArrayList<AlriTraChannel> interstitialList = new ArrayList<>();
    /**
     * Parallel mode only: non-top channels that finished loading, in arrival order; showParallelAd
     * shows and removes the first entry, and contains checks keep duplicates out.
     */
    private ArrayList<AlriTraChannel> interstitialStatus = new ArrayList<>();

    /**
     * Parallel mode: providers skipped because no SDK matched or the channel was already queued;
     * when it equals the provider count the load is reported as failed.
     */
    private int failedSDKCount;
    /**
     * Parallel mode: the layer's top channel once it has loaded; showParallelAd prefers it over
     * interstitialStatus.
     */
    private AlriTraChannel topSuccess;
    /**
     * Parallel mode: set once the top provider has reported, by success or failure, which lets
     * later successes of lower providers be reported.
     */
    private volatile boolean topCallback = false;
    /**
     * Parallel mode: set once the caller has been given a load result; the queued-ad and
     * all-reported notifications fire only while it is still false.
     */
    private volatile boolean hasCallback = false;
    /**
     * First provider object of the current layer; ParallelHook compares each reporting channel
     * with the channel derived from it.
     */
    private JSONObject levelTop;
    /**
     * Parallel mode: providers of the layer still to report; each hook callback decrements it, and
     * at zero or below all have reported.
     */
    private int parallelCount;
    /**
     * loadParallel from the last load response, or the default when absent; showAd takes the
     * serial path when it is 0.
     */
    private int loadParallel;

    @Override
    public void createAdView(Activity activity) {
        // Kept for the SDK load calls and for runOnUiThread in showAd.
        mActivity = activity;
        interstitialList.clear();
        // The list is cleared first because getSuccessQueue is handed it to fill, so repeated
        // calls don't pile up duplicate channels.
        InitQueue.getInstance().getSuccessQueue(interstitialList);
        for (AlriTraChannel channel : interstitialList) {
            SdkInterstitial sdk = InterstitialSdks.get().getSDK(channel.getChannel());
            if (sdk != null) {
                // A fresh object from newInstance is preferred; when it returns null, the
                // registry's shared object is stored instead.
                SdkInterstitial instanceSDK = (SdkInterstitial) ((AdSdk) sdk).newInstance();
                if (instanceSDK != null) {
                    interstitialMap.put(channel.getChannel(), instanceSDK);
                } else {
                    interstitialMap.put(channel.getChannel(), sdk);
                }
            } else {
                // Channels without a registered interstitial SDK are only logged; later loads that
                // name them fail with LOAD_SDK_CONFIG.
                SDKLog.i("InterstitialManager createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(InterstitialListener listener) {
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig config) {
        mConfig = config;
        // An empty map means createAdView was not called or no listed channel had an SDK.
        if (interstitialMap != null && interstitialMap.size() > 0) {
            // Branches are checked in order: a stored ad is returned first, then a fresh load,
            // then the loading guard, then the failure fallback.
            if (canShow()) {
                AdBoxAd sdkAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
                if (sdkAd != null) {
                    SDKLog.i("adbox interstitial already serial load success:" + sdkAd.toString());
                    // Registers the stored ad's SDK under its channel, so showSerialAd uses the
                    // same object that loaded the ad; both listener overloads are called, one
                    // without and one with the ad.
                    interstitialMap.put(sdkAd.getChannel().getChannel(), sdkAd.getSDK());
                    listener.onInterstitialLoaded();
                    listener.onInterstitialLoaded(sdkAd);
                } else {
                    SDKLog.i("adbox interstitial already load but no ad");
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                    listener.onInterstitialFailed("Manager status is loaded but no ad", ADBoxErrorCodeEnum.LOADED_STATUS_WRONG);
                }
            } else if (canLoad(config.getUnitId())) {
                // Status becomes LOADING before the request goes out, so a later loadAd can see
                // that the unit is loading; the frequency count restarts for that guard.
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
                StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
                requestAdSlotInfo();
            } else if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
                // Repeated loads while loading are counted; once isOverFrequencyCount holds, the
                // caller also gets LOAD_POLICYID, otherwise the call is only logged and reported.
                if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                    listener.onInterstitialFailed("Don't call load method again while policyId is loading.", ADBoxErrorCodeEnum.LOAD_POLICYID);
                }
                StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
                SDKLog.i("adbox interstitial stop loading, errMsg: PolicyId is loading. Left retry times: "
                        + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                reportAdLoadErrorEvent("Don't call load method again while policyId is loading.", ADBoxErrorCodeEnum.LOAD_POLICYID,
                        ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                        String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())));
            } else {
                // Neither loadable nor loading: the SDKs are not initialised, or the status (e.g.
                // LOADED while the last ad still shows) holds no ad to hand back. The caller is told.
                boolean initSuccess = ThirdSDKManager.getInstance().isinitSuccess();
                String errMsg = initSuccess ? "Manager status is loaded but no ad" : "Loaded an uninitialized ad.";
                listener.onInterstitialFailed(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK);
                reportAdLoadErrorEvent(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "");
            }
        } else {
            SDKLog.e("Please call createView before loadAd");
            // No channel had initialised when this ad was created, so it can never load.
            listener.onInterstitialFailed("Loaded an uninitialized ad.", ADBoxErrorCodeEnum.LOAD_NO_SDK);
        }
    }

    /**
     * True when the third-party SDKs report initialised and StatusManager allows a load for the
     * unit; logs the current status on every call.
     */
    public boolean canLoad(String unitId) {
        SDKLog.i("adbox current policyId status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        return ThirdSDKManager.getInstance().isinitSuccess() &&
                StatusManager.getInstance().isPolicyIdCanLoad(unitId);
    }

    /**
     * True only with an ad stored for the unit in StatusManager and a status that permits showing;
     * reads mConfig, so loadAd must have run first.
     */
    public boolean canShow() {
        SDKLog.i("adbox current policyId status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        return null != StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId())
                && StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    /**
     * 请求广告平台广告参数
     */
    private void requestAdSlotInfo() {
        // Any exception while building or dispatching the request resets status to NONE and
        // reports Exception_HTTP, so the unit can be loaded again.
        try {
            EasyHttpManager.newInstance()
                    .post("/api/adbox/1.6/load")
                    .upJson(EasyHttpManager.newInstance().prepareLoadParams(mConfig.getUnitId()))
                    .excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String json) {
                            try {
                                SDKLog.i("adbox interstitial load response success >>  " + json);
                                JSONObject resJsonObject = new JSONObject(json);
                                // A missing loadParallel yields ADBOX_DEFAULT_LOADPARALLEL; in
                                // this class the value is read only by showAd.
                                loadParallel = resJsonObject.optInt("loadParallel", ADBoxConstant.ADBOX_DEFAULT_LOADPARALLEL);
                                SDKLog.i("=============> interstitial start load loadParallel " + loadParallel
                                        + ", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));

                                // getJSONArray throws when layers is missing or not an array; the
                                // catch below turns that into Exception_JSON with status NONE.
                                mLayers = resJsonObject.getJSONArray("layers");
                                priority = "";
                                // Empty layers end the load at once: status goes back to NONE and
                                // the caller gets LOAD_NO_PROVIDERS, reported with
                                // ADBOX_NOT_RELOAD_TIMES as the repeat count.
                                if (mLayers == null || mLayers.length() <= 0) {
                                    SDKLog.i("adbox interstitial layers is empty >>  " + mConfig.getUnitId());
                                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                    listener.onInterstitialFailed("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                                    reportAdLoadErrorEvent("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS,
                                            ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
                                } else {
                                    loadLayersBySerial();
                                }
                                // Posted after either branch, including the empty-layers failure,
                                // so it marks a parsed response rather than a found ad.
                                reportBiLog().withBIString("providers", "").withBIString("slotIds", "")
                                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS);

                            } catch (Exception e) {
                                // A JSON error in the response lands here; resetting status to
                                // NONE lets the unit load again.
                                SDKLog.i("adbox interstitial load response success exception >>  " + e.getMessage());
                                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                listener.onInterstitialFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON);
                                reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError(ApiException e) {
                            // Network or server error: the same reset to NONE as above, reported
                            // as REQUEST_FAILED.
                            SDKLog.i("adbox interstitial load response error >>  " + e.getCode() + "::" + e.getMessage());
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                            listener.onInterstitialFailed(e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED);
                            reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                            e.printStackTrace();
                        }
                    });

            // Posted once the request has been dispatched, before any response arrives.
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);

        } catch (Exception e) {
            SDKLog.i("adbox interstitial load request exception >>  " + e.getMessage());
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
            listener.onInterstitialFailed(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP);
            reportAdLoadErrorEvent(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
            e.printStackTrace();
        }
    }

    /**
     * mLayers is null until a load response sets it, so calling this earlier throws
     * NullPointerException.
     */
    public int getLayersLength() {
        return mLayers.length();
    }

    /**
     * mProviders is null until loadLayersBySerial takes a layer, so calling this earlier throws
     * NullPointerException.
     */
    public int getProvidersLength() {
        return mProviders.length();
    }

    /**
     * take(1) handles one layer per call; the next layer is reached only when a reload listener
     * calls this method again.
     */
    public void loadLayersBySerial() {
        adObservable(mLayers)
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject layersObject) throws Exception {
                        SDKLog.i("adObservable -->> loadLayersBySerial next");
                        SDKLog.i("adbox interstitial loadLayersBySerial: accept JSONObject >>  " + layersObject);
                        // Replacing mProviders starts this layer's provider sequence;
                        // parallelCount and levelTop are taken from the same array for the
                        // parallel hook.
                        mProviders = layersObject.getJSONArray("providers");
                        priority = String.valueOf(layersObject.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY));
                        parallelCount = mProviders.length();
                        levelTop = mProviders.optJSONObject(0);
                        // An empty providers array throws LayerException; RxJava delivers an
                        // exception thrown in accept to the SerialSubscribeErrorConsumer below,
                        // which holds the reload listener that can start the next layer.
                        if (mProviders == null || mProviders.length() <= 0) {
                            SDKLog.i("adbox interstitial loadLayersBySerial: Providers is null");
                            throw new LayerException("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                        }
                        SDKLog.i("============ begin load interstitial providers ============");
                        SDKLog.i("============ priority: " + priority);
                        loadAdBySerial();
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new AdManager.ReLoadListener() {
                    @Override
                    public boolean OnReloadBySerial(String priority, String slotId, String provider, String errorMessage, int errorCode) {
                        if (mLayers.length() > 0) {
                            SDKLog.i("adbox interstitial loadLayersBySerial OnReloadBySerial next");
                            loadLayersBySerial();
                            return true;
                        } else {
                            SDKLog.i("adbox interstitial loadLayersBySerial OnReloadBySerial end");
                            return false;
                        }
                    }
                }));
    }

    //串行加载广告
    public void loadAdBySerial() {
        // Takes one provider per call; a load result comes back through
        // SerialInterstitialListener, and an exception thrown here comes back through the error
        // consumer below.
        adObservable(mProviders)
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        SDKLog.i("adObservable -->> loadAdBySerial next");
                        SDKLog.i("adbox interstitial loadAdBySerial: accept JSONObject >>  " + jsonObject);
                        // getJSONObject throws when params is missing, and that exception reaches
                        // the error consumer like any other exception from accept.
                        String slotId = jsonObject.getJSONObject("params").optString("slotId");
                        //根据当前配置加载strategy
                        AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                        SdkInterstitial ad = interstitialMap.get(channel.getChannel());
                        if (ad != null) {
                            SDKLog.i("\r\n");
                            SDKLog.i("------------<<< begin load interstitial >>>------------");
                            SDKLog.i("------------<<< " + channel.getChannel() + ",  policyId: " + mConfig.getUnitId()
                                    + ",  slotId: " + slotId + ",  slot name: " + jsonObject.optString("name") + "\n");
                            SDKLog.i("------------<<< begin end interstitial >>>------------");
                            SDKLog.i("\r\n");
                            // The timer starts before the SDK load, using the load timeout from
                            // ThirdSDKManager; on expiry it reports LOAD_TIMEOUT through the same
                            // hook the SDK uses, so a timeout and an SDK failure take one path.
                            final ADBoxTimer adTimer = new ADBoxTimer<String>();
                            final SerialInterstitialListener serialHook = new SerialInterstitialListener();
                            adTimer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                @Override
                                public void onTimeOut() {
                                    serialHook.onInterstitialFailed("Load ad time out.", ADBoxErrorCodeEnum.LOAD_TIMEOUT);
                                }
                            });
                            // The hook carries everything the serial result handling needs: this
                            // manager, the caller's listener, the timer, and the priority,
                            // channel, unit, slot and SDK of this attempt.
                            serialHook.bindManager(InterstitialManager.this);
                            serialHook.bindListner(listener);
                            serialHook.bindTimer(adTimer);
                            serialHook.setPriority(priority);
                            serialHook.setAlriTraChannel(channel);
                            serialHook.setUnitId(mConfig.getUnitId());
                            serialHook.setSlotId(slotId);
                            serialHook.setSDK(ad);
                            try {
                                // A synchronous throw cancels the timer, so it cannot later report
                                // a second failure for this attempt, and is rethrown as a
                                // LayerException carrying priority, slot and provider for the
                                // per-slot failure report.
                                ad.interstitialLoad(mActivity, mConfig, slotId, serialHook);
                            } catch (Exception e) {
                                SDKLog.i("adbox interstitial load catch exception >>  " + e.getMessage());
                                adTimer.cancelAdTimer();
                                throw new LayerException(e.getMessage(), ADBoxErrorCodeEnum.LOAD_INTERS_EXCEPTION, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                            }
                            // The load event is posted only when interstitialLoad returned without
                            // throwing.
                            reportBiLog().withBIString("mark", "serial")
                                    .withBIString("slotId", slotId)
                                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                                    .withBIString("priority", InterstitialManager.this.priority)
                                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                        } else {
                            SDKLog.i("adbox interstitial no corresponding sdk found >>  " + channel.getChannel());
                            // A provider whose channel has no SDK in interstitialMap fails the
                            // same way, with LOAD_SDK_CONFIG.
                            throw new LayerException("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                        }

                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new AdManager.ReLoadListener() {
                    // Provider-level reload: the slot failure is reported first, then the next
                    // provider of this layer is tried, then the next layer; false means both
                    // arrays have no entries left.
                    @Override
                    public boolean OnReloadBySerial(String priority, String slotId, String provider, String errorMessage, int errorCode) {
                        reportSingleAdLoadErrorEvent(priority, slotId, provider, "serial", errorMessage, errorCode);
                        if (mProviders.length() > 0) {
                            SDKLog.i("adbox interstitial loadAdBySerial OnReloadBySerial next");
                            loadAdBySerial();
                            return true;
                        } else {
                            if (mLayers.length() > 0) {
                                SDKLog.i("adbox interstitial loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                                loadLayersBySerial();
                                return true;
                            } else {
                                SDKLog.i("adbox interstitial loadAdBySerial OnReloadBySerial end");
                                return false;
                            }
                        }
                    }
                }));
    }


    @Override
    public void showAd() {
        // Choosing the ad and calling the SDK's show happen on the activity's UI thread; mActivity
        // comes from createAdView.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String mode;
                AlriTraChannel channel;
                // Loading runs serially and stores its ad in StatusManager, so a stored ad is shown
                // by the serial path whatever loadParallel the last load response carried. The
                // parallel path is taken only without one, when that response set loadParallel.
                if (loadParallel == 0 || canShow()) {
                    mode = "serial";
                    channel = showSerialAd();
                } else {
                    mode = "parallel";
                    channel = showParallelAd();
                }

                // A null channel means neither path found an ad to show, and the caller gets
                // SHOW_NO_LOAD through onInterstitialPlaybackError.
                if (channel == null) {
                    SDKLog.i("adbox interstitial no showAd");
                    listener.onInterstitialPlaybackError("Show ad but not load.", ADBoxErrorCodeEnum.SHOW_NO_LOAD);
                    reportBiLog().withBIString("mark", mode)
                            .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.SHOW_NO_LOAD))
                            .withBIString("errMsg", "Show ad but not load.")
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_NO_LOAD);
                } else {
                    SDKLog.i("adbox interstitial showAd >>  " + channel.getChannel());
                    // The mode recorded in BI follows the branch chosen above.
                    reportBiLog().withBIString("mark", mode)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                            .withBIString("priority", InterstitialManager.this.priority)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW);
                }
            }
        });
    }

    /**
     * 串行播放广告
     */
    private AlriTraChannel showSerialAd() {
        // Returns the stored ad's channel when canShow held, or null when it did not.
        AlriTraChannel channel = null;
        if (canShow()) {
            channel = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()).getChannel();

            if (channel != null) {
                SdkInterstitial ad = interstitialMap.get(channel.getChannel());
                if (ad != null) {
                    // The stored ad is cleared before showing, so canShow is false from here on
                    // and the same ad cannot be shown twice; the next show needs a new load.
                    StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(), null);
                    SDKLog.i("============ adbox interstitial SERIAL showAd >>  " + channel.getChannel());
                    // Status stays SHOWING until something resets it; the timer below sets it to
                    // NONE after ADBOX_TIMEOUT_SHOW and clears the show slot entry.
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
                    ADBoxTimer<String> adTimer = new ADBoxTimer<String>();
                    adTimer.createAdTimer(ADBoxConstant.ADBOX_TIMEOUT_SHOW, new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            SDKLog.i("adbox interstitial reset status");
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                            StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                        }
                    });
                    // The timer is stored in StatusManager so it can be cancelled by unit id, as
                    // the catch below does.
                    StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), adTimer);
                    try {
                        ad.interstitialShow();
                    } catch (Exception e) {
                        // A throwing show undoes the setup: it cancels the timeout, clears the
                        // show slot entry and returns status to NONE. The stored ad was already
                        // cleared and is not put back, so the caller must load again.
                        SDKLog.i("adbox interstitial show catch exception: " + e.getMessage());
                        StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                        StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(), null);
                        StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);

                        listener.onInterstitialPlaybackError(e.getMessage(), ADBoxErrorCodeEnum.SHOW_INTERS_EXCEPTION);
                        reportBiLog().withBIString("mark", "serial")
                                .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.SHOW_INTERS_EXCEPTION))
                                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), e.getMessage()))
                                .withBIString("priority", InterstitialManager.this.priority)
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
                    }
                }
            }
        } else {
            SDKLog.i("adbox interstitial can not show");
        }

        return channel;
    }

    /**
     * 并行播放广告
     */
    private AlriTraChannel showParallelAd() {
        // Prefers topSuccess, which is not cleared after showing; otherwise it shows the oldest
        // entry of interstitialStatus and removes it only when its SDK was found.
        AlriTraChannel channel = null;
        if (topSuccess != null) {
            SdkInterstitial ad = interstitialMap.get(topSuccess.getChannel());
            if (ad != null) {
                channel = topSuccess;
                SDKLog.i("adbox interstitial PARALLEL top showAd >>  " + channel.getChannel());
                ad.interstitialShow();
            }
        } else if (interstitialStatus.size() > 0) {
            AlriTraChannel temp = interstitialStatus.get(0);
            if (temp != null) {
                SdkInterstitial ad = interstitialMap.get(temp.getChannel());
                if (ad != null) {
                    channel = temp;
                    SDKLog.i("adbox interstitial PARALLEL showAd >>  " + channel.getChannel());
                    ad.interstitialShow();
                    interstitialStatus.remove(0);
                }
            }
        }
        return channel;
    }

    /**
     * 并行加载广告
     */
    private void loadAdByParallel() {
        // Starts loads for every provider of the current layer at once, with one ParallelHook per
        // provider; indexes from 0 to length minus 1 are mapped to provider objects, and null
        // entries are dropped.
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer integer) throws Exception {
                        return mProviders.getJSONObject(integer);
                    }
                }).filter(new Predicate<JSONObject>() {
            @Override
            public boolean test(JSONObject jsonObject) throws Exception {
                return jsonObject != null;
            }
        }).subscribe(new Consumer<JSONObject>() {
            @Override
            public void accept(JSONObject jsonObject) throws Exception {
                String slotId = jsonObject.getJSONObject("params").optString("slotId");
                AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                SdkInterstitial ad = interstitialMap.get(channel.getChannel());
                // Channels already in interstitialStatus are skipped, so an ad still queued from
                // an earlier parallel load is not loaded twice; skipped providers count as failed
                // SDKs.
                if (ad != null && !interstitialStatus.contains(channel)) {
                    SDKLog.i("\r\n");
                    SDKLog.i("============begin load interstitial============");
                    SDKLog.i("============" + channel.getChannel() + "\n");
                    SDKLog.i("============begin end interstitial============");
                    SDKLog.i("\r\n");
                    ParallelHook parallelHook = new ParallelHook(slotId);
                    parallelHook.setAlriTraChannel(channel);
                    parallelHook.bindListner(listener);
                    ad.interstitialLoad(mActivity, mConfig, slotId, parallelHook);
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                            .withBIString("priority", InterstitialManager.this.priority)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                } else {
                    SDKLog.i("adbox interstitial no corresponding sdk found >>  " + channel.getChannel());
                    failedSDKCount++;
                    // Example: three providers and none with an SDK means failedSDKCount reaches
                    // 3, 3 - 3 == 0, and the caller gets LOAD_SDK_CONFIG.
                    if (mProviders.length() - failedSDKCount == 0) {
                        listener.onInterstitialFailed("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                        reportBiLog().withBIString("mark", "parallel")
                                .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                                .withBIString("errMsg", "No corresponding sdk found, please check config.")
                                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                    }
                    // Each skipped provider also gets its own LOAD_FAIL event.
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                            .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG))
                            .withBIString("errMsg", "No corresponding sdk found, please check config.")
                            .withBIString("priority", InterstitialManager.this.priority)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                }
            }
        });
    }

    /**
     * Builds a BI event through AdManager's reportBiLog for this unit; it needs mConfig, which
     * loadAd sets.
     */
    private ReportBIEvent reportBiLog() {
        return reportBiLog(mConfig.getUnitId());
    }

    /**
     * Load-level failure event; the message passes through StatusManager.addStatusTag for the
     * unit, and repeatTimes is a preformatted string, empty where it does not apply.
     */
    private void reportAdLoadErrorEvent(String errMsg, int errCode, int eventId, String repeatTimes) {
        reportBiLog()
                .withBIString("errCode", String.valueOf(errCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errMsg))
                .withBIString("repeatTimes", repeatTimes)
                .post(eventId);
    }

    /**
     * Per-slot failure event, posted as ADS_LOAD_FAIL with the attempt's own priority, slot and
     * provider rather than the fields of this manager.
     */
    private void reportSingleAdLoadErrorEvent(String priority, String slotId, String provider, String mark, String errorMessage, int errorCode) {
        reportBiLog().withBIString("mark", mark)
                .withBIString("slotId", slotId)
                .withBIString("provider", provider)
                .withBIString("errCode", String.valueOf(errorCode))
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(), errorMessage))
                .withBIString("priority", priority)
                .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
    }

    /**
     * Listener handed to each SDK in a parallel load; it turns per-provider results into load
     * results for the caller and forwards show, click and close with BI events.
     */
    private class ParallelHook extends InterstitialListener {
        private String slotId;
        private AlriTraChannel alriTraChannel;
        private InterstitialListener interstitialListener;

        private ParallelHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        private void bindListner(InterstitialListener listener) {
            this.interstitialListener = listener;
        }

        @Override
        public void onInterstitialLoaded() {

            // Each result, success or failure, counts parallelCount down.
            parallelCount--;
            SDKLog.i("adbox interstitial load success >>  " + alriTraChannel.getChannel() + ", " + AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            // The top channel is derived from levelTop on every callback, so it is the first
            // provider of whichever layer loadLayersBySerial set last.
            AlriTraChannel layertop = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());

            // A top success is passed on at once and becomes topSuccess, which showParallelAd
            // prefers.
            if (alriTraChannel.getChannel().equals(layertop.getChannel())) {
                SDKLog.i("adbox interstitial level top load success >>>" + alriTraChannel.getChannel());

                interstitialListener.onInterstitialLoaded();
                topCallback = true;
                topSuccess = alriTraChannel;
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            } else if (!alriTraChannel.getChannel().equals(layertop.getChannel()) && !interstitialStatus.contains(alriTraChannel)) {
                interstitialStatus.add(alriTraChannel);
            }

            SDKLog.i("adbox interstitial video load success >>  " + topCallback + ", " + interstitialStatus.size() + "， " + hasCallback);
            // Once the top has reported, a queued lower ad is enough for a result. Example with
            // top A and lower B and C: B loads (queued, count 2), A fails (topCallback set, count
            // 1), then C loads (count 0, two queued), so onInterstitialLoaded fires here.
            if (topCallback && interstitialStatus.size() > 0 && !hasCallback) {
                interstitialListener.onInterstitialLoaded();
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            }

            // Fallback once all providers have reported: a queued ad yields onInterstitialLoaded
            // if nothing was sent yet.
            if (parallelCount <= 0 && interstitialStatus.size() > 0 && !hasCallback) {
                interstitialListener.onInterstitialLoaded();
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel")
                        .withBIString("slotId", slotId)
                        .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                        .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            }

            // A per-slot success event is posted for every load, whether or not the caller was
            // notified.
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", InterstitialManager.this.priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        @Override
        public void onInterstitialFailed(String msg, int code) {
            SDKLog.i("adbox interstitial load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i("adbox interstitial load failed >>  " + msg + ", code:" + code);
            parallelCount--;
            AlriTraChannel layertop = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            // A failed top sets topCallback, so lower ads, queued or still to come, can be
            // reported.
            if (alriTraChannel.getChannel().equals(layertop.getChannel()) && !hasCallback) {
                SDKLog.i("adbox interstitial leveltop load failed >>  ");
                topCallback = true;
            }
            // Once all have reported without a result sent, queued ads give onInterstitialLoaded,
            // otherwise the caller gets this last failure's message and code. Example: C loads
            // first (count 2), then A fails (count 1), then B fails (count 0), so C is reported as
            // loaded.
            if (parallelCount <= 0 && !hasCallback) {
                if (interstitialStatus.size() > 0) {
                    interstitialListener.onInterstitialLoaded();
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("slotId", slotId)
                            .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                } else {
                    interstitialListener.onInterstitialFailed(msg, code);
                    reportBiLog().withBIString("mark", "parallel")
                            .withBIString("errCode", String.valueOf(code))
                            .withBIString("errMsg", msg)
                            .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                hasCallback = true;
            }
            // Every failure also gets its own per-slot LOAD_FAIL event.
            reportBiLog().withBIString("mark", "parallel")
                    .withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("errCode", String.valueOf(code))
                    .withBIString("errMsg", msg)
                    .withBIString("priority", InterstitialManager.this.priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
        }

        @Override
        public void onInterstitialShown() {
            // Forwards the show, then adds one to this channel's INTERSTITIAL play count in the ad
            // cache.
            super.onInterstitialShown();
            SDKLog.i("adbox interstitial show >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            interstitialListener.onInterstitialShown();
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .withBIString("priority", InterstitialManager.this.priority)
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        @Override
        public void onInterstitialClicked() {
            // Forwarded to the caller with a click event; no state changes here.
            super.onInterstitialClicked();
            SDKLog.i("adbox interstitial click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            interstitialListener.onInterstitialClicked();
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onInterstitialClosed() {
            // Forwarded to the caller with a close event; status is not changed here.
            super.onInterstitialClosed();
            SDKLog.i("adbox interstitial close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            interstitialListener.onInterstitialClosed();
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId)
                    .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

    }

}
