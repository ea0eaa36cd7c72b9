/*
 * Loads and shows rewarded video ads for one ad unit across several ad network SDKs, keeping the
 * unit's load and show state in the shared StatusManager. createAdView builds rewardMap with one
 * SdkRewarded per channel that InitQueue reports as initialised. loadAd checks the unit's state
 * and, when a load is allowed, posts the unit to the server. It then walks the returned layers and
 * their providers one provider at a time, with each failure moving on to the next provider or
 * layer. showAd plays the ad kept in StatusManager, marks the unit as showing and arms a timeout
 * that clears that state. ParallelHook and loadAdByParallel form a second path that loads every
 * provider of a layer at once and prefers the layer's first provider. createAdView and
 * setADListener must run before loadAd, and loadAd before showAd, because they rely on mActivity,
 * listener and mConfig.
 */
package com.ads.tuyooads.channel;

import android.app.Activity;
import android.text.TextUtils;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.config.AdConfig;
import com.ads.tuyooads.channel.observer.SerialSubscribeErrorConsumer;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.ADBoxTimerListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.listener.SerialRewardedVideoListener;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.networks.EasyHttpManager;
import com.ads.tuyooads.queue.InitQueue;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.RewardedSdks;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.thirdSDK.ThirdSDKManager;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;
import com.google.gson.Gson;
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
 * The fields hold the state of the most recent loadAd only; per-unit state that outlives it is
 * kept in StatusManager under mConfig's unit id.
 */
public class RewardedManager extends AdManager<RewardedVideosListener> {

    /**
     * Replaced by every loadAd; canShow, showAd and all BI reports read its unit id, so they need
     * loadAd to have run first.
     */
    private AdConfig mConfig;
    private RewardedVideosListener listener;
    /**
     * Maps a channel name to the SDK object used to load and show on it. createAdView fills it,
     * and loadAd overwrites an entry with the instance holding an already loaded ad. Nothing here
     * clears it, so entries from earlier createAdView calls remain.
     */
    private Map<String, SdkRewarded> rewardMap = new HashMap<>();
    /**
     * The "layers" array of the latest load response; the serial reload callbacks treat it being
     * empty as no layer left to try.
     */
    private JSONArray mLayers;
    /**
     * Providers of the layer being tried; the serial reload callback treats it being empty as this
     * layer being used up.
     */
    private JSONArray mProviders;
    /**
     * First provider of the current layer; each ParallelHook compares its channel against this one
     * to tell the top provider from the rest.
     */
    private JSONObject levelTop;
    /**
     * Kept as a string of the layer's integer priority, sent with every per-provider BI event, and
     * emptied before each response is parsed.
     */
    private String priority = "";// priority of the current layer
    /**
     * Passed to the listener on completion in place of the SDK's own reward string, and sent to
     * the server on close; the parallel close clears it afterwards.
     */
    private String extraRewardInfo;
    /**
     * Set from each load response and read by showAd to choose between the serial and parallel
     * show paths.
     */
    private int loadParallel;//0: serial(default), otherwise parallel

    //parallel
    private ArrayList<AlriTraChannel> rewardList = new ArrayList<>();
    /**
     * Non-top channels whose parallel load succeeded, in arrival order; showParallelAd plays index
     * 0, and completion removes the played channel.
     */
    private ArrayList<AlriTraChannel> rewardStatus = new ArrayList<>();
    /**
     * Channel of the top provider once its parallel load succeeded; it is shown ahead of anything
     * in rewardStatus and cleared when shown.
     */
    private AlriTraChannel topSuccess;
    //for leveltop callback
    private volatile boolean hasCallback = false;
    /**
     * True once the top provider has answered, by success or failure; after that any other loaded
     * provider is enough to report success.
     */
    private volatile boolean topCallback = false;
    /**
     * Providers still awaited in the current parallel round; loadLayersBySerial sets it to the
     * layer size and every ParallelHook result decrements it.
     */
    private int parallelCount;
    /**
     * Counts providers that loadAdByParallel skipped for lacking an SDK or being already loaded;
     * when it equals the provider count, the round fails as a whole.
     */
    private int failedSDKCount;

    @Override
    public void createAdView(Activity act) {
        // Kept for rewardedLoad calls and for showAd, which posts to this activity's UI thread.
        mActivity = act;
        // Emptied first so that getSuccessQueue refills it with only the currently initialised
        // channels.
        rewardList.clear();
        InitQueue.getInstance().getSuccessQueue(rewardList);
        for (AlriTraChannel channel : rewardList) {
            SdkRewarded sdk = RewardedSdks.get().getSDK(channel.getChannel());
            if (sdk != null) {
                // The cast requires each registered SDK to also be an AdSdk. newInstance gives
                // this manager its own object per channel; when it returns null, the registered
                // object itself is stored.
                SdkRewarded rewarded = (SdkRewarded) ((AdSdk) sdk).newInstance();
                if (rewarded != null) {
                    rewardMap.put(channel.getChannel(), rewarded);
                } else
                    rewardMap.put(channel.getChannel(), sdk);
            } else {
                // Channels without a registered SDK stay out of rewardMap, so their providers
                // later fail in loadAdBySerial with LOAD_SDK_CONFIG.
                SDKLog.i("RewardedManager createAdView don't find sdk channel ==> " + channel.getChannel());
            }
        }
    }

    @Override
    public void setADListener(RewardedVideosListener listener) {
        // Every load and show outcome is delivered here, and the failure paths call it with no
        // null check, so it must be set before loadAd.
        this.listener = listener;
    }

    @Override
    public void loadAd(AdConfig adConfig) {
        // Assigned before the empty-map check so that the failure path and every later status call
        // use this unit id.
        mConfig = adConfig;
        if (rewardMap == null || rewardMap.size() <= 0) {
            SDKLog.e("Please call createView before loadAd");
            // No channel had initialised when this ad was created, so it can never load.
            listener.onRewardedVideoLoadFailure("Loaded an uninitialized ad.", ADBoxErrorCodeEnum.LOAD_NO_SDK);
            return;
        }
        // The ready-ad case is tested first, so a loadAd after a success answers from the stored
        // ad instead of sending another request.
        if (canShow()) {
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            if (adBoxAd != null) {
                SDKLog.i("adbox rewardedVideo already serial load success:" + adBoxAd.toString());
                // The SDK instance that loaded the ad replaces the map entry, so showSerialAd
                // calls rewardedShow on that same object.
                rewardMap.put(adBoxAd.getChannel().getChannel(), adBoxAd.getSDK());
                // Both success overloads fire: the plain one, and the one carrying the AdBoxAd.
                listener.onRewardedVideoLoadSuccess();
                listener.onRewardedVideoLoadSuccess(adBoxAd);
            } else {
                SDKLog.i("adbox rewardedVideo already load but no ad");
                // The status claims a showable ad but the store is empty, so the unit is put back
                // to NONE before the failure is reported.
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                listener.onRewardedVideoLoadFailure("Manager status is loaded but no ad", ADBoxErrorCodeEnum.LOADED_STATUS_WRONG);
            }
        } else if (canLoad(adConfig.getUnitId())) {
            // While an ad is still on screen the unit goes to LOADING_IN_SHOW; resetStatus maps
            // that back to SHOWING if this load fails.
            if (StatusManager.getInstance().isPolicyIdShowing(mConfig.getUnitId())) {
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING_IN_SHOW);
            } else {
                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING);
            }
            // The frequency count restarts with each new request, so it counts only the repeat
            // calls made while this request runs.
            StatusManager.getInstance().resetFrequencyCount(mConfig.getUnitId());
            requestAdSlotInfo();
        } else if (StatusManager.getInstance().isPolicyIdLoading(mConfig.getUnitId())) {
            // The listener hears about repeat calls only once the count is over its limit; below
            // that, each repeat is just logged with the count and reported to BI.
            if (StatusManager.getInstance().isOverFrequencyCount(mConfig.getUnitId())) {
                listener.onRewardedVideoLoadFailure("Don't call load method again while policyId is loading.", ADBoxErrorCodeEnum.LOAD_POLICYID);
            }
            // Incremented even after the failure, so every extra call while loading is still
            // counted and logged.
            StatusManager.getInstance().addFrequencyCount(mConfig.getUnitId());
            SDKLog.i("adbox rewardedVideo stop loading, errMsg: PolicyId is loading. Left retry times: " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
            reportAdLoadErrorEvent("Don't call load method again while policyId is loading.",
                    ADBoxErrorCodeEnum.LOAD_POLICYID,
                    ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL,
                    String.valueOf(StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId())));
        } else {
            // Neither loadable nor loading: the SDKs are not initialised, or the status (e.g.
            // LOADED_IN_SHOW while the last ad still shows) holds no ad to hand back. The caller is
            // told.
            boolean initSuccess = ThirdSDKManager.getInstance().isinitSuccess();
            // Message and code depend on whether the third-party SDKs finished initialising.
            String errMsg = initSuccess ? "Manager status is loaded but no ad" : "Loaded an uninitialized ad.";
            listener.onRewardedVideoLoadFailure(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK);
            reportAdLoadErrorEvent(errMsg, initSuccess ? ADBoxErrorCodeEnum.LOADED_STATUS_WRONG : ADBoxErrorCodeEnum.LOAD_NO_SDK, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "");
        }
    }

    public boolean canLoad(String policyId) {
        SDKLog.i("adbox current policyId status: " + StatusManager.getInstance().getPolicyIdStatus(policyId));
        // Both conditions must hold: third-party SDK initialisation succeeded, and the unit's
        // status permits a new load.
        return ThirdSDKManager.getInstance().isinitSuccess() && StatusManager.getInstance().isPolicyIdCanLoad(policyId);
    }

    public boolean canShow() {
        SDKLog.i("adbox current policyId status: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
        // Needs mConfig from loadAd; true only when an ad is stored for the unit and its status
        // permits showing.
        return StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId()) != null &&
                StatusManager.getInstance().isPolicyIdCanShow(mConfig.getUnitId());
    }

    private void requestAdSlotInfo() {
        // Posts the unit's load parameters and starts the serial walk from the reply. Every
        // failure goes through dealRequestFailedCase, which resets the unit's status and fails the
        // caller, with a different error code for each case: building the request, a network
        // error, or a malformed reply.
        try {
            EasyHttpManager.newInstance().post("/api/adbox/1.6/load").upJson(EasyHttpManager.newInstance().prepareLoadParams(mConfig.getUnitId()))
                    .excute(new SimpleResponse<String>() {
                        @Override
                        public void onSuccess(String s) {
                            try {
                                SDKLog.i("adbox rewardedVideo load response success >>  " + s);
                                // getJSONArray throws a JSONException when "layers" is missing or
                                // not an array; the catch below turns that into an Exception_JSON
                                // failure.
                                JSONObject jsonObj = new JSONObject(s);
                                // loadParallel is kept for showAd: 0 selects the serial show path
                                // and any other value the parallel one when no serially loaded ad
                                // is stored. Only the serial load path is started from here.
                                loadParallel = jsonObj.optInt("loadParallel", ADBoxConstant.ADBOX_DEFAULT_LOADPARALLEL);
                                SDKLog.i("=============>rewardedVideo start load loadParallel " + loadParallel + ", loadFrequencyCount " + StatusManager.getInstance().getFrequencyCount(mConfig.getUnitId()));
                                mLayers = jsonObj.getJSONArray("layers");
                                // Cleared so that BI events for an empty-layer reply carry no
                                // priority left from an earlier response.
                                priority = "";//default empty for layers null case
                                if (mLayers == null || mLayers.length() <= 0) {
                                    SDKLog.i("adbox rewardedVideo layers is empty >>  " + mConfig.getUnitId());
                                    // ADBOX_NOT_RELOAD_TIMES goes to BI as the repeat count for
                                    // this failure.
                                    dealRequestFailedCase("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
                                } else
                                    loadLayersBySerial();
                                // Both branches reach this line, so the slot-config success event
                                // is posted even after the empty-layer failure.
                                reportBiLog().withBIString("providers", "").withBIString("slotIds", "").post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_SUCESS);
                            } catch (Exception e) {
                                SDKLog.i("adbox rewardedVideo load response success exception >>  " + e.getMessage());
                                dealRequestFailedCase(e.getMessage(), ADBoxErrorCodeEnum.Exception_JSON, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ApiException e) {
                            SDKLog.i("adbox rewardedVideo load response error >>  " + e.getCode() + "::" + e.getMessage());
                            dealRequestFailedCase(e.getMessage(), ADBoxErrorCodeEnum.REQUEST_FAILED, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
                            e.printStackTrace();
                        }
                    });
            // Posted after excute returns, whatever the callbacks above later report.
            reportBiLog().post(ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT);
        } catch (Exception e) {
            // Exceptions thrown while building or sending the request, for example by
            // prepareLoadParams, end here with code Exception_HTTP.
            SDKLog.i("adbox rewardedVideo load request exception >>  " + e.getMessage());
            dealRequestFailedCase(e.getMessage(), ADBoxErrorCodeEnum.Exception_HTTP, ADBoxEventEnum.ADBOX_EVENT_ADS_SLOT_CONFIG_INT_FAIL, "");
            e.printStackTrace();
        }
    }

    private void dealRequestFailedCase(String errorMsg, int errorCode, int eventId, String repeatTimes) {
        // Status is reset before the listener runs, so a load requested from inside the failure
        // callback sees the reset state instead of LOADING.
        resetStatus();
        listener.onRewardedVideoLoadFailure(errorMsg, errorCode);
        reportAdLoadErrorEvent(errorMsg, errorCode, eventId, repeatTimes);
    }

    public int getLayersLength() {
        // Valid only after a load response has set mLayers; before that the field is null and this
        // throws a NullPointerException.
        return mLayers.length();
    }

    public int getProvidersLength() {
        // Valid only after loadLayersBySerial has set mProviders.
        return mProviders.length();
    }

    public void loadLayersBySerial() {
        // Takes one layer, makes its providers current and starts loadAdBySerial on them. RxJava
        // routes any exception thrown in accept, such as the LayerException for an empty provider
        // list, to the SerialSubscribeErrorConsumer built below with the reload callback.
        adObservable(mLayers)
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject o) throws Exception {
                        SDKLog.i("adObservable -->> loadLayersBySerial next");
                        SDKLog.i("adbox rewardedVideo loadLayersBySerial: accept JSONObject >>  " + o);
                        // getJSONArray throws when "providers" is missing, so mProviders is
                        // non-null past this line and the error path handles the missing case.
                        mProviders = o.getJSONArray("providers");
                        priority = String.valueOf(o.optInt("priority", ADBoxConstant.ADBOX_DEFAULT_PRIORITY));//set current priority
                        // parallelCount and levelTop are also set on the serial path;
                        // optJSONObject(0) gives null for a layer with no providers.
                        parallelCount = mProviders.length();
                        levelTop = mProviders.optJSONObject(0);
                        if (mProviders == null || mProviders.length() <= 0) {
                            SDKLog.i("adbox rewardedVideo loadLayersBySerial: Providers is null");
                            // An empty layer is thrown rather than returned, so it takes the same
                            // error route as a failed layer.
                            throw new LayerException("load ad in layers: Providers is null", ADBoxErrorCodeEnum.LOAD_NO_PROVIDERS);
                        }
                        SDKLog.i("============ begin load rewardedVideo providers ============");
                        SDKLog.i("============ priority: " + priority);
                        loadAdBySerial();
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                    @Override
                    public boolean OnReloadBySerial(String priority, String slotId, String provider, String errorMsg, int errorCode) {
                        if (mLayers.length() <= 0) {
                            SDKLog.i("adbox rewardedVideo loadLayersBySerial OnReloadBySerial end");
                            return false;
                        } else {
                            SDKLog.i("adbox rewardedVideo loadLayersBySerial OnReloadBySerial next");
                            loadLayersBySerial();
                            return true;
                        }
                    }

                }));
    }

    public void loadAdBySerial() {
        // Tries one provider: it resolves the channel and SDK, arms a load timeout and calls
        // rewardedLoad with a SerialRewardedVideoListener that carries the layer priority, slot
        // and SDK. A skipped slot, a missing SDK or an exception from rewardedLoad is thrown as a
        // LayerException carrying priority, slot and provider. Those values reach the reload
        // callback below.
        adObservable(mProviders)
                .take(1)
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(final JSONObject jsonObject) throws Exception {
                        SDKLog.i("adObservable -->> loadAdBySerial next");
                        SDKLog.i("adbox rewardedVideo loadAdBySerial: accept JSONObject >>  " + jsonObject);
                        // getJSONObject throws when "params" is missing; a missing slotId gives an
                        // empty string from optString.
                        String slotId = jsonObject.getJSONObject("params").optString("slotId");
                        // The channel is dereferenced right away, so getChannelByProvider must
                        // resolve every provider name in the config.
                        AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                        SdkRewarded sdk = rewardMap.get(channel.getChannel());
                        String showSlotId = StatusManager.getInstance().getShowSlotIdMap(mConfig.getUnitId());
                        // A slot that is on screen is not loaded again. Example: showSlotId "123"
                        // and this provider's slotId "123" throws LOAD_SHOWING_SLOTID, and the
                        // reload callback moves on.
                        if (!TextUtils.isEmpty(showSlotId) && showSlotId.equals(slotId)) {
                            SDKLog.i("adbox rewardedVideo skip showing slotId:");
                            SDKLog.i("channel: " + channel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId + ",  slot name: " + jsonObject.optString("name"));
                            throw new LayerException("Load showing slotId", ADBoxErrorCodeEnum.LOAD_SHOWING_SLOTID, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                        }
                        if (sdk == null) {
                            SDKLog.i("adbox rewardedVideo no corresponding sdk found >>  " + channel.getChannel());
                            throw new LayerException("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                        } else {
                            SDKLog.i("\r\n");
                            SDKLog.i("------------<<< begin load rewardedVideo >>>------------");
                            SDKLog.i("------------<<< " + channel.getChannel() + ",  policyId: " + mConfig.getUnitId() + ",  slotId: " + slotId + ",  slot name: " + jsonObject.optString("name") + "\n");
                            SDKLog.i("------------<<< begin end rewardedVideo >>>------------");
                            SDKLog.i("\r\n");
                            ADBoxTimer timer = new ADBoxTimer();
                            final SerialRewardedVideoListener serialHook = new SerialRewardedVideoListener();
                            // When getLoadTimeout elapses, the hook receives a LOAD_TIMEOUT
                            // failure exactly as if the SDK had failed.
                            timer.createAdTimer(ThirdSDKManager.getInstance().getLoadTimeout(), new ADBoxTimerListener() {
                                @Override
                                public void onTimeOut() {
                                    serialHook.onRewardedVideoLoadFailure("Load ad time out.", ADBoxErrorCodeEnum.LOAD_TIMEOUT);
                                }
                            });
                            // All bindings are made before rewardedLoad, so the hook is complete
                            // whenever the SDK calls it.
                            serialHook.bindManager(RewardedManager.this);
                            serialHook.bindListner(listener);
                            serialHook.bindTimer(timer);
                            serialHook.setPriority(priority);
                            serialHook.setAlriTraChannel(channel);
                            serialHook.setUnitId(mConfig.getUnitId());
                            serialHook.setSlotId(slotId);
                            serialHook.setSDK(sdk);
                            try {
                                sdk.rewardedLoad(mActivity, mConfig, slotId, serialHook);
                            } catch (Exception e) {
                                SDKLog.i("adbox rewardedVideo load catch exception >>  " + e.getMessage());
                                // Cancelled so that a later timeout can't send a second failure
                                // through the hook for a load that already failed here.
                                timer.cancelAdTimer();
                                throw new LayerException(e.getMessage(), ADBoxErrorCodeEnum.LOAD_REWARD_EXCEPTION, priority, slotId, AdboxManager.getInstance().getProviderByChannel(channel));
                            }
                        }
                        // Reached only when rewardedLoad returned normally; each throw above skips
                        // this load event.
                        reportBiLog().withBIString("mark", "serial").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel)).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);
                    }
                }, new SerialSubscribeErrorConsumer(listener, mConfig.getUnitId(), new ReLoadListener() {
                    @Override
                    public boolean OnReloadBySerial(String priority, String slotId, String provider, String errorMsg, int errorCode) {
                        reportSingleAdLoadErrorEvent(priority, slotId, provider, "serial", errorMsg, errorCode, ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
                        if (mProviders.length() <= 0) {//no providers left in this layer
                            if (mLayers.length() <= 0) {//no layers left
                                SDKLog.i("adbox rewardedVideo loadAdBySerial OnReloadBySerial end");
                                return false;
                            } else {
                                SDKLog.i("adbox rewardedVideo loadAdBySerial OnReloadBySerial next loadLayersBySerial");
                                loadLayersBySerial();
                                return true;
                            }
                        } else {
                            SDKLog.i("adbox rewardedVideo loadAdBySerial OnReloadBySerial next");
                            loadAdBySerial();
                            return true;
                        }
                    }

                }));
    }

    @Override
    public void showAd() {
        // Needs mActivity from createAdView; the chosen path runs on the UI thread, and a null
        // channel from it means nothing was shown.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlriTraChannel channel = null;
                String mark = "serial";
                // Loading runs serially and stores its ad in StatusManager, so a stored ad is shown
                // by the serial path whatever loadParallel says.
                if (loadParallel == 0 || canShow()) {//default serial
                    channel = showSerialAd();
                    mark = "serial";
                } else {//parallel
                    channel = showParallelAd();
                    mark = "parallel";
                }

                if (channel == null) {
                    SDKLog.i("adbox rewardedVideo no showAd: " + StatusManager.getInstance().getPolicyIdStatus(mConfig.getUnitId()));
                    listener.onRewardedVideoPlaybackError();
                    // BI separates an idle unit, where show was called with no load at all, from
                    // any other state, where show was called while no ad was ready.
                    if (StatusManager.getInstance().isPolicyIdIdle(mConfig.getUnitId())) {
                        reportBiLog().withBIString("mark", mark).withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.SHOW_NO_LOAD)).withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(),"Show ad but not load.")).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_NO_LOAD);//广告显示失败，可能是未加载状态下调用显示的
                    } else {
                        reportBiLog().withBIString("mark", mark).withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.NO_AD_SHOW)).withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(),"No ad but call ShowAd() method.")).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);//广告显示失败，不应该调用的
                    }
                } else {
                    SDKLog.i("adbox rewardedVideo showAd >>  " + channel.getChannel());
                    reportBiLog().withBIString("mark", mark).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel)).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW);//广告实际显示
                }
            }
        });
    }

    private AlriTraChannel showSerialAd() {
        // Takes the stored ad out of StatusManager, marks the unit SHOWING and arms
        // ADBOX_TIMEOUT_SHOW. On expiry, if the unit is still SHOWING, the timer returns it to
        // NONE and clears the showing slot. Returns null when canShow is false or the ad has no
        // channel.
        AlriTraChannel channel = null;
        if (canShow()) {
            AdBoxAd adBoxAd = StatusManager.getInstance().getAdBoxAdMap(mConfig.getUnitId());
            channel = adBoxAd.getChannel();
            if (channel != null) {
                SdkRewarded sdk = rewardMap.get(channel.getChannel());
                if (sdk != null) {
                    // The store is emptied before rewardedShow, so canShow is false from here on
                    // and a second showAd can't replay the same ad.
                    StatusManager.getInstance().setAdBoxAdMap(mConfig.getUnitId(),null);
                    SDKLog.i("============ adbox rewardedVideo SERIAL showAd >>  " + channel.getChannel());
                    StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
                    ADBoxTimer timer = new ADBoxTimer();
                    timer.createAdTimer(ADBoxConstant.ADBOX_TIMEOUT_SHOW, new ADBoxTimerListener() {
                        @Override
                        public void onTimeOut() {
                            SDKLog.i("adbox rewardedVideo reset status from showing");
                            // Acts only if nothing else has moved the unit out of SHOWING; any
                            // newer state is left alone.
                            if (StatusManager.getInstance().isPolicyIdShowing(mConfig.getUnitId())) {
                                StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                                StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(),null);
                            }
                        }
                    });
                    // Registered in StatusManager so that it can be cancelled there, as the catch
                    // below does.
                    StatusManager.getInstance().setShowTimeout(mConfig.getUnitId(), timer);
                    try {
                        sdk.rewardedShow();
                    } catch (Exception e) {
                        SDKLog.i("adbox rewardedVideo show catch exception: " + e.getMessage());
                        // On a failed show the timer and showing slot are cleared. The state
                        // becomes LOADED_IN_SHOW or LOADING_IN_SHOW when one of those is already
                        // set, and NONE otherwise.
                        StatusManager.getInstance().cancelShowTimeout(mConfig.getUnitId());
                        StatusManager.getInstance().setShowSlotIdMap(mConfig.getUnitId(),null);
                        if(StatusManager.getInstance().isPolicyIdLoadedInShow(mConfig.getUnitId())){
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADED_IN_SHOW);;
                        } else if(StatusManager.getInstance().isPolicyIdLoadingInShow(mConfig.getUnitId())){
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.LOADING_IN_SHOW);;
                        } else {
                            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
                        }
                        listener.onRewardedVideoPlaybackError();
                        reportBiLog().withBIString("mark", "serial").withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.SHOW_REWARD_EXCEPTION)).withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(),e.getMessage())).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
                    }
                }
            }
        } else {
            SDKLog.i("adbox rewardedVideo can not show");
        }
        return channel;
    }

    private AlriTraChannel showParallelAd() {
        // Prefers the top provider's ad, then the oldest other loaded one. Both branches clear
        // hasCallback, topCallback and topSuccess before rewardedShow, so the next parallel round
        // starts fresh. Returns null when neither exists or its SDK is not in rewardMap.
        AlriTraChannel channel = null;
        if (topSuccess != null) {//show top layer provider
            SdkRewarded sdk = rewardMap.get(topSuccess.getChannel());
            if (sdk != null) {
                channel = topSuccess;
                SDKLog.i("adbox rewardedVideo PARALLEL top showAd >>  " + channel.getChannel());
                hasCallback = false;
                topSuccess = null;
                topCallback = false;
                sdk.rewardedShow();
            }
        } else if (rewardStatus.size() > 0) {//no top provider loaded, show the first other loaded one
            AlriTraChannel tChannel = rewardStatus.get(0);
            if (tChannel != null) {
                SdkRewarded sdk = rewardMap.get(tChannel.getChannel());
                if (sdk != null) {
                    channel = tChannel;
                    SDKLog.i("adbox rewardedVideo PARALLEL showAd >>  " + channel.getChannel());
                    hasCallback = false;
                    topSuccess = null;
                    topCallback = false;
                    sdk.rewardedShow();
                    // Removed after rewardedShow returns so that the channel is not offered again;
                    // the later removal on completion is then a no-op.
                    rewardStatus.remove(0);
                }
            }
        }
        return channel;
    }

    public void setExtraRewardInfo(Map<String, String> info) {
        // The map is serialised to a JSON string with Gson, which becomes the reward info passed
        // on completion and sent to the server.
        extraRewardInfo = new Gson().toJson(info);
        SDKLog.i("adbox rewardedVideo setExtraRewardInfo------->>>" + extraRewardInfo);
    }

    public void setExtraRewardInfo(String info) {
        // Stored exactly as given, with no JSON handling.
        extraRewardInfo = info;
    }

    public String getExtraRewardInfo(){
        return extraRewardInfo;
    }

    private void resetStatus() {
        // A load that fails while an ad is on screen returns the unit to SHOWING, since the shown
        // ad is unaffected; otherwise the unit goes to NONE. Example: LOADING_IN_SHOW becomes
        // SHOWING, and LOADING becomes NONE.
        if (StatusManager.getInstance().isPolicyIdLoadingInShow(mConfig.getUnitId())) {
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.SHOWING);
        } else {
            StatusManager.getInstance().setPolicyIdStatus(mConfig.getUnitId(), StatusManager.PolicyIdStatus.NONE);
        }
    }

    private ReportBIEvent reportBiLog() {
        // Builds a BI event tagged with this unit's id.
        return reportBiLog(mConfig.getUnitId());
    }

    private void reportAdLoadErrorEvent(String errMsg, int errCode, int eventId, String times) {
        // errMsg is tagged with the unit's status by addStatusTag; times goes in repeatTimes and
        // is an empty string when there is none.
        reportBiLog().withBIString("errCode", String.valueOf(errCode)).withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(),errMsg)).withBIString("repeatTimes", times).post(eventId);
    }

    private void reportSingleAdLoadErrorEvent(String priority, String slotId, String provider, String mark, String errMsg, int errCode, int eventId) {
        // Per-provider failure event; mark is "serial" or "parallel".
        reportBiLog().withBIString("mark", mark).withBIString("slotId", slotId).withBIString("provider", provider).withBIString("errCode", String.valueOf(errCode)).withBIString("errMsg", StatusManager.getInstance().addStatusTag(mConfig.getUnitId(),errMsg)).withBIString("priority", priority).post(eventId);
    }

    public void notifyServerShowReward(String rewardInfo) {
        // Sends the reward info together with the local uuid, adid, userId and the current time in
        // whole seconds; for example 12345 ms becomes 12. Nothing is sent when rewardInfo is null
        // or empty. The reply is only logged and any exception is caught here, so a failed report
        // never reaches the caller.
        try {
            JSONObject params = new JSONObject();
            if (!TextUtils.isEmpty(rewardInfo)) {
                params.put("uuid", EasyHttpManager.newInstance().getLocalUUID());
                params.put("adid", AdboxManager.getInstance().getAdid());
                params.put("userId", AdboxManager.getInstance().getUserId());
                params.put("ctime", System.currentTimeMillis() / 1000);
                params.put("rewardInfo", rewardInfo);
                SDKLog.i("adbox rewardedVideo notify server show reward: " + params);
                EasyHttpManager.newInstance().post("/api/adbox/1.6/reward").upJson(params.toString())
                        .excute(new SimpleResponse<String>() {
                            @Override
                            public void onSuccess(String s) {
                                SDKLog.i("============ adbox rewardedVideo notify server get reward success: " + s);
                            }

                            @Override
                            public void onError(ApiException e) {
                                SDKLog.i("============ adbox rewardedVideo notify server get reward failed error: " + e.getMessage());
                            }
                        });
            } else {
                SDKLog.i("adbox rewardedVideo no more notify server show reward");
            }
        } catch (Exception e) {
            SDKLog.i("adbox rewardedVideo notify server show reward exception");
            e.printStackTrace();
        }

    }

    /**
     * Per-provider listener for the parallel path. It feeds load results into the shared manager
     * flags so the caller gets at most one load outcome per round, and forwards playback events
     * with BI reports. The top provider wins as soon as it loads; otherwise another loaded
     * provider is reported once the top one has answered or every provider has.
     */
    private class ParallelHook extends RewardedVideosListener {
        private String slotId;
        private RewardedVideosListener rebackListener;
        private AlriTraChannel alriTraChannel;
        /**
         * Set on completion so the following close sends the reward to the server once.
         */
        private boolean videoCompleteTag = false;

        private ParallelHook(String slotId) {
            this.slotId = slotId;
        }

        private void setAlriTraChannel(AlriTraChannel alriTraChannel) {
            this.alriTraChannel = alriTraChannel;
        }

        private void bindListner(RewardedVideosListener listener) {
            this.rebackListener = listener;
        }

        @Override
        public void onRewardedVideoLoadSuccess() {
            // Every result, success or failure, counts down the providers still awaited.
            parallelCount--;
            SDKLog.i("adbox rewardedVideo load success >>  " + alriTraChannel.getChannel() + ", " + AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            // The top channel is derived again from levelTop for each result, so levelTop must
            // still hold the current layer's first provider.
            AlriTraChannel layertop = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            // A top-provider success is reported at once and also takes precedence at show time
            // through topSuccess.
            if (alriTraChannel.getChannel().equals(layertop.getChannel())) {//level top load success
                SDKLog.i("adbox rewardedVideo level top load success >>>" + alriTraChannel.getChannel());
                rebackListener.onRewardedVideoLoadSuccess();
                topCallback = true;
                topSuccess = alriTraChannel;
                hasCallback = true;
                reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
            } else if (!alriTraChannel.getChannel().equals(layertop.getChannel())
                    && !rewardStatus.contains(alriTraChannel)) {//other providers load success
                rewardStatus.add(alriTraChannel);
            }

            SDKLog.i("adbox rewardedVideo load success >>  " + topCallback + ", " + rewardStatus.size() + "\uff0c " + hasCallback);
            // Example with three providers: the top fails first (topCallback true, parallelCount
            // 2), then the second loads. rewardStatus now has one entry and no outcome was given,
            // so success is reported here without waiting for the third.
            if (topCallback && rewardStatus.size() > 0 && !hasCallback) {//top callback and any other callback
                rebackListener.onRewardedVideoLoadSuccess();
                reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                hasCallback = true;
            }
            // Once every provider has answered, any loaded non-top provider means success.
            if (parallelCount <= 0 && rewardStatus.size() > 0 && !hasCallback) {// any other has callback
                rebackListener.onRewardedVideoLoadSuccess();
                reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                hasCallback = true;
            }
            // The per-provider success event is posted for every success, whether or not the
            // caller was notified.
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS);
        }

        @Override
        public void onRewardedVideoLoadFailure(String msg, int errCode) {
            SDKLog.i("adbox rewardedVideo load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i("adbox rewardedVideo load failed >>  " + msg + ", code:" + errCode);
            parallelCount--;
            AlriTraChannel layertop = AdboxManager.getInstance().getChannelByProvider(AdboxManager.getInstance().formatProviderByJSONObject(levelTop).getProvider());
            // A top failure counts as the top having answered only while no outcome was given yet.
            if (alriTraChannel.getChannel().equals(layertop.getChannel()) && !hasCallback) {
                SDKLog.i("adbox rewardedVideo leveltop load failed >>  ");
                topCallback = true;
            }
            // The last result decides the round. Example: two providers both fail. The second
            // failure brings parallelCount to 0 with rewardStatus empty, so its msg and errCode go
            // to the listener.
            if (parallelCount <= 0 && !hasCallback) {
                if (rewardStatus.size() > 0) {
                    rebackListener.onRewardedVideoLoadSuccess();
                    reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS);
                } else {
                    rebackListener.onRewardedVideoLoadFailure(msg, errCode);
                    reportBiLog().withBIString("mark", "parallel").withBIString("errCode", String.valueOf(errCode)).withBIString("errMsg", msg).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
                }
                hasCallback = true;
            }
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("errCode", String.valueOf(errCode)).withBIString("errMsg", msg).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);
        }

        @Override
        public void onRewardedVideoStarted() {
            super.onRewardedVideoStarted();
            SDKLog.i("adbox rewardedVideo play start >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // Adds one to this channel's play count in the ad cache under PlayCache.AdType.REWARD.
            AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.REWARD);
            rebackListener.onRewardedVideoStarted();
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS);
        }

        @Override
        public void onRewardedVideoPlaybackError() {
            super.onRewardedVideoPlaybackError();
            SDKLog.i("adbox rewardedVideo play error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            rebackListener.onRewardedVideoPlaybackError();
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.SHOW_ERROR_REWARD)).withBIString("errMsg", "RewardedVideo Playback Error.").withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL);
        }

        @Override
        public void onRewardedVideoClicked() {
            super.onRewardedVideoClicked();
            SDKLog.i("adbox rewardedVideo click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            rebackListener.onRewardedVideoClicked();
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK);
        }

        @Override
        public void onRewardedVideoClosed() {
            super.onRewardedVideoClosed();
            SDKLog.i("adbox rewardedVideo close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            rebackListener.onRewardedVideoClosed();
            // The reward goes to the server once per completed play and is then cleared, so a
            // later close without completion sends nothing.
            if (videoCompleteTag) {
                notifyServerShowReward(extraRewardInfo);
                videoCompleteTag = false;
                extraRewardInfo = null;
            }
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).post(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE);
        }

        @Override
        public void onRewardedVideoCompleted(String rewardInfo) {
            super.onRewardedVideoCompleted(rewardInfo);
            SDKLog.i("adbox rewardedVideo play end >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            // Clears the played channel and the round flags so that the next parallel load starts
            // fresh.
            rewardStatus.remove(alriTraChannel);
            topCallback = false;
            hasCallback = false;
            // The listener receives extraRewardInfo, not the rewardInfo argument the SDK passed
            // in.
            rebackListener.onRewardedVideoCompleted(extraRewardInfo);
            videoCompleteTag = true;
            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel)).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE);
        }

    }

    private void loadAdByParallel() {
        // Starts rewardedLoad on every provider of the current layer, each with its own
        // ParallelHook; without a scheduler, Flowable.range emits the indices 0 to length-1 on the
        // calling thread.
        Flowable.range(0, mProviders.length())
                .map(new Function<Integer, JSONObject>() {
                    @Override
                    public JSONObject apply(Integer integer) throws Exception {
                        // getJSONObject throws when an entry is not a JSON object; the filter then
                        // drops null entries.
                        return mProviders.getJSONObject(integer);
                    }
                })
                .filter(new Predicate<JSONObject>() {
                    @Override
                    public boolean test(JSONObject jsonObject) throws Exception {
                        return jsonObject != null;
                    }
                })
                .subscribe(new Consumer<JSONObject>() {
                    @Override
                    public void accept(JSONObject jsonObject) throws Exception {
                        String slotId = jsonObject.getJSONObject("params").optString("slotId");
                        AlriTraChannel channel = AdboxManager.getInstance().getChannelByProvider(jsonObject.optString("provider"));
                        SdkRewarded sdk = rewardMap.get(channel.getChannel());
                        // A channel already loaded in rewardStatus is not loaded again and counts
                        // like a missing SDK.
                        if (sdk == null || rewardStatus.contains(channel)) {
                            SDKLog.i("adbox rewardedVideo no corresponding sdk found >>  " + channel.getChannel());
                            failedSDKCount++;
                            // Example: providers A and B both lack an SDK, so failedSDKCount
                            // reaches 2, 2 - 2 is 0, and the caller gets LOAD_SDK_CONFIG once.
                            if (mProviders.length() - failedSDKCount == 0) {//所有的都失败了
                                reportBiLog().withBIString("mark", "parallel").withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG)).withBIString("errMsg", "No corresponding sdk found, please check config.").post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);//广告加载失败总结
                                listener.onRewardedVideoLoadFailure("No corresponding sdk found, please check config.", ADBoxErrorCodeEnum.LOAD_SDK_CONFIG);
                            }
                            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel)).withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.LOAD_SDK_CONFIG)).withBIString("errMsg", "No corresponding sdk found, please check config.").withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL);//广告加载失败
                        } else {
                            SDKLog.i("\r\n");
                            SDKLog.i("============begin load reward============");
                            SDKLog.i("============" + channel.getChannel() + "\n");
                            SDKLog.i("============begin end reward============");
                            SDKLog.i("\r\n");
                            // Each hook holds only its own slot and channel; the round's shared
                            // outcome state lives in the manager fields.
                            ParallelHook parallelHook = new ParallelHook(slotId);
                            parallelHook.setAlriTraChannel(channel);
                            parallelHook.bindListner(listener);
                            sdk.rewardedLoad(mActivity, mConfig, slotId, parallelHook);
                            reportBiLog().withBIString("mark", "parallel").withBIString("slotId", slotId).withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel)).withBIString("priority", priority).post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD);//广告加载
                        }
                    }
                });
    }
}
