/*
 * Relays one ad network's rewarded-video callbacks during a serial waterfall load to an outer
 * listener, while updating the per-unit status in StatusManager and posting BI events. The bind
 * and set methods must run before any callback arrives: every callback reads alriTraChannel and
 * rebackListener, and the load callbacks also read adBoxTimer and manager. A load result that
 * arrives after the timer reports a timeout is only logged. A non-timeout failure hands control
 * back to RewardedManager to try the next provider or layer, and no-fill is reported only when
 * both are used up. On the show side, completion sets a flag that the close callback consumes to
 * notify the server of the reward.
 */
package com.ads.tuyooads.listener;

import com.ads.tuyooads.AdboxManager;
import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.cache.KVCache.PlayCache;
import com.ads.tuyooads.channel.RewardedManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.channel.AlriTraChannel;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.sdk.AdSdk;
import com.ads.tuyooads.sdk.SdkRewarded;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

public class SerialRewardedVideoListener extends RewardedVideosListener {
    private SdkRewarded sdkRewarded;
    private RewardedVideosListener rebackListener;
    private AlriTraChannel alriTraChannel;
    private ADBoxTimer adBoxTimer;
    private RewardedManager manager;
    /**
     * Set on completion and cleared on close after the server reward notice, so a closed view
     * triggers that notice only if completion was seen.
     */
    private boolean videoCompleteTag = false;
    private String priority;
    private String unitId;
    private String slotId;

    public void bindListner(RewardedVideosListener listner) {
        this.rebackListener = listner;
    }

    public void bindTimer(ADBoxTimer timer) {
        this.adBoxTimer = timer;
    }

    public void bindManager(RewardedManager manager) {
        this.manager = manager;
    }

    public void setAlriTraChannel(AlriTraChannel alriTraChannel) {
        this.alriTraChannel = alriTraChannel;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public void setSDK(SdkRewarded sdkRewarded) {
        this.sdkRewarded = sdkRewarded;
    }

    @Override
    public void onRewardedVideoLoadSuccess() {
        // A timed-out load has already been handled elsewhere, so a late success is dropped and
        // never reaches rebackListener.
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i("============ adbox rewardedVideo load success >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
            // A load that started while another ad was showing keeps that context as
            // LOADED_IN_SHOW; otherwise the unit becomes plain LOADED.
            if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED_IN_SHOW);
            } else {
                StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED);
            }
            rebackListener.onRewardedVideoLoadSuccess();
            // The AdBoxAd is stored under unitId before the second success callback, so anything
            // that looks the ad up by unitId from that callback finds it.
            AdBoxAd adBoxAd = new AdBoxAd.Builder().withChannel(alriTraChannel).withSoltId(slotId).withSDK((AdSdk) sdkRewarded).build();
            StatusManager.getInstance().setAdBoxAdMap(unitId, adBoxAd);
            rebackListener.onRewardedVideoLoadSuccess(adBoxAd);
            // Two BI events are posted for one success: a load-status event and a per-source load
            // event.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
        } else {
            SDKLog.i("adbox rewardedVideo load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }
    }

    @Override
    public void onRewardedVideoLoadFailure(String errorMsg, int errorCode) {
        if (!adBoxTimer.getTimeoutStatus()) {
            adBoxTimer.cancelAdTimer();
            SDKLog.i("adbox rewardedVideo load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
            SDKLog.i("adbox rewardedVideo load failed >>  " + errorMsg + ", code:" + errorCode);
            // Remaining providers are tried before remaining layers, and the waterfall ends only
            // when both lengths are zero. For example, 0 providers and 2 layers leads to
            // loadLayersBySerial.
            if (manager.getProvidersLength() > 0) {
                manager.loadAdBySerial();
            } else if (manager.getLayersLength() > 0) {
                manager.loadLayersBySerial();
            } else {
                SDKLog.i("============ adbox rewardedVideo load failed >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
                // At the end of the waterfall a load-during-show falls back to SHOWING if the ad
                // is still on screen; every other case resets to NONE.
                if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
                    if (StatusManager.getInstance().isAdShowing(unitId)) {
                        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.SHOWING);
                    } else {
                        StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                    }
                } else {
                    StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
                }
                rebackListener.onRewardedVideoLoadFailure("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
                // The waterfall-end event has no single source, so it carries an empty slotId and
                // a null channel.
                reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL, "", null, "", "Load waterfall end and no fill", String.valueOf(ADBoxErrorCodeEnum.WATERFALL_NO_FILL), String.valueOf(ADBoxConstant.ADBOX_NOT_RELOAD_TIMES));
            }
            // The per-source failure event is posted on every non-timed-out failure, including the
            // final one that also ends the waterfall.
            reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_FAIL, slotId, alriTraChannel, priority, errorMsg, String.valueOf(errorCode), "");
        } else {
            SDKLog.i("adbox rewardedVideo load time out >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId);
        }

    }

    @Override
    public void onRewardedVideoStarted() {
        super.onRewardedVideoStarted();
        SDKLog.i("============ adbox rewardedVideo play start >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        // Records which slot is on screen for this unit; close and playback error reset it to
        // null.
        StatusManager.getInstance().setShowSlotIdMap(unitId, slotId);
        // Increments the channel's reward play count in the ad cache.
        AdboxManager.getInstance().getAdCache().addCount(alriTraChannel.getChannel(), PlayCache.AdType.REWARD);
        rebackListener.onRewardedVideoStarted();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_SUCCESS, slotId, alriTraChannel, priority, "", "", "");
    }

    @Override
    public void onRewardedVideoPlaybackError() {
        super.onRewardedVideoPlaybackError();
        SDKLog.i("============ adbox rewardedVideo play error >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        // Status is restored the same way as on close: back to LOADED_IN_SHOW or LOADING_IN_SHOW
        // if a load ran during the show, otherwise NONE. The reward flag is left untouched here.
        StatusManager.getInstance().cancelShowTimeout(unitId);
        if (StatusManager.getInstance().isPolicyIdLoadedInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED_IN_SHOW);
        } else if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADING_IN_SHOW);
        } else {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        }
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);
        rebackListener.onRewardedVideoPlaybackError();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_FAIL, slotId, alriTraChannel, priority, "RewardedVideo Playback Error.", String.valueOf(ADBoxErrorCodeEnum.SHOW_ERROR_REWARD), "");
    }

    @Override
    public void onRewardedVideoClicked() {
        super.onRewardedVideoClicked();
        SDKLog.i("============ adbox rewardedVideo click >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        rebackListener.onRewardedVideoClicked();
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLICK, slotId, alriTraChannel, priority, "", "", "");
    }

    @Override
    public void onRewardedVideoClosed() {
        super.onRewardedVideoClosed();
        SDKLog.i("============ adbox rewardedVideo close >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        StatusManager.getInstance().cancelShowTimeout(unitId);
        if (StatusManager.getInstance().isPolicyIdLoadedInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADED_IN_SHOW);
        } else if (StatusManager.getInstance().isPolicyIdLoadingInShow(unitId)) {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.LOADING_IN_SHOW);
        } else {
            StatusManager.getInstance().setPolicyIdStatus(unitId, StatusManager.PolicyIdStatus.NONE);
        }
        StatusManager.getInstance().setShowSlotIdMap(unitId, null);
        rebackListener.onRewardedVideoClosed();
        // The server reward notice is sent only after a completed view, and it comes after the
        // outer close callback. Clearing the flag and the extra info afterwards stops a later show
        // from reusing them.
        if (videoCompleteTag) {
            manager.notifyServerShowReward(manager.getExtraRewardInfo());
            videoCompleteTag = false;
            manager.setExtraRewardInfo("");
        }
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_CLOSE, slotId, alriTraChannel, priority, "", "", "");
    }

    @Override
    public void onRewardedVideoCompleted(String extra)
    {
        super.onRewardedVideoCompleted(extra);
        SDKLog.i("============ adbox rewardedVideo play end >>  " + alriTraChannel.getChannel() + ", slotId:" + slotId + ", status: " + StatusManager.getInstance().getPolicyIdStatus(unitId));
        videoCompleteTag = true;
        // The network's extra argument is not forwarded; the outer listener receives the manager's
        // extra reward info instead.
        rebackListener.onRewardedVideoCompleted(manager.getExtraRewardInfo());
        reportBiLog(ADBoxEventEnum.ADBOX_EVENT_ADS_SHOW_COMPLETE, slotId, alriTraChannel, priority, "", "", "");
    }

    /**
     * The slotId and priority parameters shadow the fields, but policyId always comes from the
     * unitId field, and errMsg is passed through StatusManager.addStatusTag before posting.
     */
    private void reportBiLog(int event, String slotId, AlriTraChannel channel, String priority, String errMsg, String errCode, String repeatTimes) {
        ReportBIEvent.Builder()
                .withCommonIdBIString()
                .withAdManagerCommonBIString()
                .withBIString("adType", "rewardedVideo")
                .withBIString("mark", "serial")
                .withBIString("policyId", unitId)
                .withBIString("slotId", slotId)
                .withBIString("provider", AdboxManager.getInstance().getProviderByChannel(channel))
                .withBIString("errCode", errCode)
                .withBIString("errMsg", StatusManager.getInstance().addStatusTag(unitId, errMsg))
                .withBIString("priority", priority)
                .withBIString("repeatTimes", repeatTimes)
                .post(event);
    }
}
