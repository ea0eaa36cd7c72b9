/*
 * Relays one serial waterfall step's interstitial callbacks to the caller's listener, advances the
 * waterfall on failure and tracks the unit's lifecycle in StatusManager. The owner must set the
 * listener, timer, manager, channel, ids and SDK object before any callback. A successful load
 * marks the policy LOADED and stores an AdBoxAd holding the SDK object. A show marks it SHOWING
 * and records the showing slot. A close or playback error cancels the show timeout, returns the
 * policy to NONE and clears the slot; late load callbacks after a timeout are only logged.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.InterstitialManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkInterstitial;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

/**
 * 串行的
 */

public class SerialInterstitialListener extends InterstitialListener {
    private AlriTraChannel alriTraChannel;
    private String priority;
    private String unitId;
    private String slotId;
    /**
     * Supplies the pending provider and layer counts and the next serial load when this step
     * fails.
     */
    private InterstitialManager manager;
    private InterstitialListener rebackListener;
    private ADBoxTimer adBoxTimer;
    /**
     * Cast to AdSdk when the AdBoxAd is built, so the object given to setSDK must also be an
     * AdSdk.
     */
    private SdkInterstitial sdkInterstitial;//加载成功时随广告一并保存

    public void bindListner(InterstitialListener listener){
        rebackListener = listener;
    }

    public void bindTimer(ADBoxTimer timer){
        adBoxTimer = timer;
    }

    public void bindManager(InterstitialManager manager) {
        this.manager = manager;
    }

    public void setAlriTraChannel(AlriTraChannel alriTraChannel){
        this.alriTraChannel = alriTraChannel;
    }

    public void setPriority(String priority){
        this.priority = priority;
    }

    public void setUnitId(String unitId){
        this.unitId = unitId;
    }

    public void setSlotId(String slotId){
        this.slotId = slotId;
    }
    public void setSDK(SdkInterstitial sdkInterstitial){this.sdkInterstitial = sdkInterstitial;}

    @Override
    public void onInterstitialLoaded(){
        // After the timer has fired, a load result is only logged and neither the caller nor the
        // waterfall sees it.
        if(!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            // On success the policy becomes LOADED, which is different from the banner and native
            // feed relays that reset it to NONE.
            SDKLog.i("============ adbox interstitial load success >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
            //更新策略状态
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED);
            //保存映射表
            AdBoxAd adBoxAd = new AdBoxAd.Builder()
                    .withChannel(alriTraChannel)
                    .withSoltId(slotId)
                    .withSDK((AdSdk) sdkInterstitial)
                    .build();
            // Stored before either caller callback, so both callbacks run with the mapping already
            // in place under unitId.
            StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
            rebackListener.onInterstitialLoaded();
            rebackListener.onInterstitialLoaded(adBoxAd);
            //打点
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
        } else {
            SDKLog.i("adbox interstitial load time out >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        }
    }
    @Override
    public void onInterstitialFailed(String errorMsg, int errorCode){
        if(!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i("adbox interstitial load failed >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
            SDKLog.i("adbox interstitial load failed >>  " + errorMsg + ", code:" + errorCode);
            // Pending providers are tried before pending layers; the caller is told only when
            // neither remains.
            if(manager.getProvidersLength()>0){//有provider等待加载的话 开始加载下一个provider
                manager.loadAdBySerial();
            }else if(manager.getLayersLength()>0){//有层级等待加载的话
                manager.loadLayersBySerial();
            }else{//走完整个流程加载失败，直接返回 没填充
                // End of the waterfall: the policy is reset, the caller gets no fill, and a
                // load-status failure is posted with no slot, channel or priority.
                SDKLog.i("============ adbox interstitial load failed >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
                //更新策略状态
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                rebackListener.onInterstitialFailed("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
                reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "",null, "", "Load waterfall end and no fill", String.valueOf(ADBoxErrorCodeEnum.WATERFALL_NO_FILL), String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
            }
            // Posted for every failed step, including the last one.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL,slotId, alriTraChannel, priority, errorMsg, String.valueOf(errorCode), "");
        } else {
            SDKLog.i("adbox interstitial load time out >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        }
    }

    @Override
    public void onInterstitialShown(){
        super.onInterstitialShown();
        SDKLog.i("============ adbox interstitial show >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        // On show, the unit records which slot is showing and its policy moves to SHOWING; the
        // close and playback-error paths undo both.
        StatusManager.getInstance().setShowSlotIdMap(unitId,slotId);
        //更新策略状态
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.SHOWING);
        // The play count for this channel is bumped at show time, under the interstitial type, not
        // at load time.
        AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.INTERSTITIAL);
        rebackListener.onInterstitialShown();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
    }
    @Override
    public void onInterstitialClicked() {
        super.onInterstitialClicked();
        SDKLog.i("============ adbox interstitial click >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        rebackListener.onInterstitialClicked();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, slotId, alriTraChannel, priority, "", "", "");
    }

    @Override
    public void onInterstitialClosed() {
        super.onInterstitialClosed();
        // Before the caller hears of the close, the show timeout is cancelled, the policy returns
        // to NONE and the showing slot is cleared.
        SDKLog.i("============ adbox interstitial close >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        //更新策略状态
        StatusManager.getInstance().cancelShowTimeout(unitId);
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        StatusManager.getInstance().setShowSlotIdMap(unitId,null);
        rebackListener.onInterstitialClosed();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, slotId, alriTraChannel, priority, "", "", "");
    }

    @Override
    public void onInterstitialPlaybackError(String errorMsg, int errorCode) {
        super.onInterstitialPlaybackError(errorMsg, errorCode);
        // A failed show undoes the same state as a close, then forwards the error and posts a
        // show-failure event with its message and code.
        SDKLog.i("============ adbox interstitial playback error >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        SDKLog.i("adbox interstitial show failed >>  " + errorMsg + ", code:" + errorCode);
        //更新策略状态
        StatusManager.getInstance().cancelShowTimeout(unitId);
        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        StatusManager.getInstance().setShowSlotIdMap(unitId,null);
        rebackListener.onInterstitialPlaybackError(errorMsg, errorCode);
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL,slotId, alriTraChannel, priority, errorMsg, String.valueOf(errorCode), "");
    }

    /**
     * The parameters shadow the fields so the terminal failure can pass an empty slot, a null
     * channel and an empty priority, while unitId comes from the field. The error message is
     * tagged by StatusManager for this unit.
     */
    private void reportBiLog(int event, String slotId, AlriTraChannel alriTraChannel, String priority, String errMsg, String errCode, String repeatTimes) {
        ReportBIEvent.Builder().withCommonIdBIString()
                .withAdManagerCommonBIString()
                .withBIString("adType", "interstitial")
                .withBIString("mark", "serial")
                .withBIString("policyId", unitId)
                .withBIString("slotId", slotId)
                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(alriTraChannel))
                .withBIString("errCode", errCode)
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(unitId, errMsg))
                .withBIString("priority", priority)
                .withBIString("repeatTimes", repeatTimes)
                .post(event);
    }
}
