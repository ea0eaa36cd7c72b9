/*
 * Relays one serial waterfall step's banner callbacks to the caller's listener and advances the
 * waterfall on failure. The owner must bind the listener, timer and BannerManager and set the
 * channel, priority, unit id and slot id before the network calls back, because every callback
 * dereferences them without checks. Load results are dropped once the timer reports a timeout. A
 * failure tries pending providers, then pending layers, and only reports no fill when both are
 * exhausted. Each outcome is also posted as a BI event tagged banner and serial.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.BannerManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

/**
 * 串行的
 */

public class SerialBannerListener extends BannerListener {
    private AlriTraChannel alriTraChannel;
    private String priority;
    /**
     * Policy id, used as the StatusManager key for status and the AdBoxAd mapping, and sent as
     * policyId in BI.
     */
    private String unitId;
    private String slotId;
    private BannerManager manager;
    /**
     * Caller's listener; it receives forwarded callbacks and, at the end of the waterfall, the
     * no-fill failure.
     */
    private BannerListener rebackListener;
    private ADBoxTimer adBoxTimer;


    public void bindListner(BannerListener listener){
        rebackListener = listener;
    }

    public void bindTimer(ADBoxTimer timer){
        adBoxTimer = timer;
    }

    public void bindManager(BannerManager manager) {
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

    @Override
    public void onBannerLoaded(View bannerView){
        // A load that arrives after the timeout is only logged: nothing is forwarded, no status
        // changes and the waterfall is not advanced from here.
        if(!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i("============ adbox banner load success >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
            //更新策略状态
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
            // The plain callback runs before the AdBoxAd is built. The overload carrying the
            // AdBoxAd runs only after the AdBoxAd is stored under unitId.
            rebackListener.onBannerLoaded(bannerView);
            //保存映射表
            AdBoxAd adBoxAd = new AdBoxAd.Builder()
                    .withChannel(alriTraChannel)
                    .withSoltId(slotId)
                    .build();
            StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
            rebackListener.onBannerLoaded(bannerView, adBoxAd);
            //打点
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
            // Each success posts two events, a load-status success and a per-slot load success,
            // both with empty error fields.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
        } else {
            SDKLog.i("adbox banner load time out >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        }
    }
    @Override
    public void onBannerFailed(String errorMsg, int errorCode){
        if(!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i("adbox banner load failed >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
            SDKLog.i("adbox banner load failed >>  " + errorMsg + ", code:" + errorCode);
            // Waterfall order is pending providers first, then pending layers. For example, with
            // one provider left the next one is loaded and the caller hears nothing yet.
            if(manager.getProvidersLength()>0){//有provider等待加载的话 开始加载下一个provider
                manager.loadAdBySerial();
            }else if(manager.getLayersLength()>0){//有层级等待加载的话
                manager.loadLayersBySerial();
            }else{//走完整个流程加载失败，直接返回 没填充
                // With both queues empty, the policy status is reset and the caller gets no fill.
                // A load-status failure is posted with no slot, channel or priority and the
                // not-reload count as repeatTimes.
                SDKLog.i("============ adbox banner load failed >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
                //更新策略状态
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                rebackListener.onBannerFailed("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
                reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "",null, "", "Load waterfall end and no fill", String.valueOf(ADBoxErrorCodeEnum.WATERFALL_NO_FILL), String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
            }
            // Posted for every failed step, including the last one, after any terminal no-fill
            // report.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL,slotId, alriTraChannel, priority, errorMsg, String.valueOf(errorCode), "");
        } else {
            SDKLog.i("adbox banner load time out >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        }
    }
    @Override
    public void onBannerClicked() {
        // Clicks and collapses skip the timeout check and are forwarded unconditionally; only
        // clicks post a BI event.
        super.onBannerClicked();
        SDKLog.i("============ adbox banner click >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        rebackListener.onBannerClicked();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, slotId, alriTraChannel, priority, "", "", "");
    }

    @Override
    public void onBannerCollapsed() {
        super.onBannerCollapsed();
        SDKLog.i("adbox banner close >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        rebackListener.onBannerCollapsed();
    }

    /**
     * The parameters shadow the fields so the terminal failure can pass an empty slot, a null
     * channel and an empty priority; unitId always comes from the field. The provider name is
     * looked up from the channel, and the error message is tagged by StatusManager for this unit
     * before posting.
     */
    private void reportBiLog(int event, String slotId, AlriTraChannel alriTraChannel, String priority, String errMsg, String errCode, String repeatTimes) {
        ReportBIEvent.Builder().withCommonIdBIString()
                .withAdManagerCommonBIString()
                .withBIString("adType", "banner")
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
