/*
 * Relays one serial waterfall step's native feed callbacks to the caller's listener and advances
 * the waterfall on failure. The listener, timer, NativeFeedManager, channel, priority and ids must
 * be set before any callback, since they are used unchecked. A success resets the policy to NONE
 * and stores an AdBoxAd under the unit id. A failure moves to the next provider, then the next
 * layer, and reports no fill only when both are used up. Late load callbacks after the timer's
 * timeout are only logged, and every outcome posts a BI event tagged nativeFeed and serial.
 */
package com.ads.tuyooads.listener;

import android.view.View;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.NativeFeedManager;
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

public class SerialNativeFeedListener extends NativeFeedListener {
    private AlriTraChannel alriTraChannel;
    private String priority;
    /**
     * Policy id: the StatusManager key and the policyId BI field.
     */
    private String unitId;
    private String slotId;
    private NativeFeedManager manager;
    private NativeFeedListener rebackListener;
    /**
     * Shared load timer; once it reports a timeout, load callbacks from this step are ignored.
     */
    private ADBoxTimer adBoxTimer;


    public void bindListner(NativeFeedListener listener){
        rebackListener = listener;
    }

    public void bindTimer(ADBoxTimer timer){
        adBoxTimer = timer;
    }

    public void bindManager(NativeFeedManager manager) {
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
    public void onNativeFeedLoadSuccess(View nativeFeedView){
        // A result arriving after the timeout is only logged and does not advance the waterfall
        // from here.
        if(!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i("============ adbox nativeFeed load success >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
            //更新策略状态
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
            // The plain callback runs before the AdBoxAd is built; the overload receives it only
            // after it is stored under unitId.
            rebackListener.onNativeFeedLoadSuccess(nativeFeedView);
            //保存映射表
            AdBoxAd adBoxAd = new AdBoxAd.Builder()
                    .withChannel(alriTraChannel)
                    .withSoltId(slotId)
                    .build();
            StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
            rebackListener.onNativeFeedLoadSuccess(nativeFeedView, adBoxAd);
            //打点
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
            // Each success posts a load-status success and a per-slot load success.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
        } else {
            SDKLog.i("adbox nativeFeed load time out >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        }
    }
    @Override
    public void onNativeFeedLoadFailed(String errorMsg, int errorCode){
        if(!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i("adbox nativeFeed load failed >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
            SDKLog.i("adbox nativeFeed load failed >>  " + errorMsg + ", code:" + errorCode);
            // Pending providers are tried first, then pending layers.
            if(manager.getProvidersLength()>0){//有provider等待加载的话 开始加载下一个provider
                manager.loadAdBySerial();
            }else if(manager.getLayersLength()>0){//有层级等待加载的话
                manager.loadLayersBySerial();
            }else{//走完整个流程加载失败，直接返回 没填充
                // Both queues are empty, so the caller gets no fill, and a load-status failure
                // with no slot, channel or priority is posted.
                SDKLog.i("============ adbox nativeFeed load failed >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
                //更新策略状态
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                rebackListener.onNativeFeedLoadFailed("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
                reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "",null, "", "Load waterfall end and no fill", String.valueOf(ADBoxErrorCodeEnum.WATERFALL_NO_FILL), String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
            }
            // Posted for every failed step, the last one included.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL,slotId, alriTraChannel, priority, errorMsg, String.valueOf(errorCode), "");
        } else {
            SDKLog.i("adbox nativeFeed load time out >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        }
    }
    @Override
    public void onNativeFeedClicked() {
        // Click and close skip the timeout check; there is no super call because the parent
        // declares these abstract.
        SDKLog.i("============ adbox nativeFeed click >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        rebackListener.onNativeFeedClicked();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, slotId, alriTraChannel, priority, "", "", "");
    }

    @Override
    public void onNativeFeedClosed() {
        SDKLog.i("============ adbox nativeFeed closed >>  " + alriTraChannel.getChannel() +  ", slotId:" + slotId);
        rebackListener.onNativeFeedClosed();
        // Unlike a banner collapse, a close here posts a BI event.
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, slotId, alriTraChannel, priority, "", "", "");
    }

    /**
     * The parameters shadow the fields so the terminal failure can pass an empty slot and a null
     * channel; the error message is tagged with this unit's status.
     */
    private void reportBiLog(int event, String slotId, AlriTraChannel alriTraChannel, String priority, String errMsg, String errCode, String repeatTimes) {
        ReportBIEvent.Builder().withCommonIdBIString()
                .withAdManagerCommonBIString()
                .withBIString("adType", "nativeFeed")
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
