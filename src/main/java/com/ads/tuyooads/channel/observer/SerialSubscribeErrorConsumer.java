/*
 * Handles an error from a serial ad load. From a LayerException it reads the code, message,
 * priority, slot id and provider; from any other throwable it reads only the message. It offers
 * these to the reload listener. Only when that listener declines does it reset the policy id's
 * status in the shared StatusManager, report a waterfall no-fill to the ad listener and post a
 * load-failure BI event.
 */
package com.ads.tuyooads.channel.observer;

import com.ads.tuyooads.bi.ADBoxEventEnum;
import com.ads.tuyooads.bi.ReportBIEvent;
import com.ads.tuyooads.channel.AdManager;
import com.ads.tuyooads.channel.StatusManager;
import com.ads.tuyooads.error.ADBoxErrorCodeEnum;
import com.ads.tuyooads.error.exception.LayerException;
import com.ads.tuyooads.listener.AdListener;
import com.ads.tuyooads.listener.BannerListener;
import com.ads.tuyooads.listener.InterstitialListener;
import com.ads.tuyooads.listener.NativeFeedListener;
import com.ads.tuyooads.listener.RewardedVideosListener;
import com.ads.tuyooads.utils.ADBoxConstant;
import com.ads.tuyooads.utils.SDKLog;

import io.reactivex.functions.Consumer;

public class SerialSubscribeErrorConsumer<T extends Throwable> implements Consumer<T> {

    private final String mUnitId;
    private final AdListener mAdListener;
    private final AdManager.ReLoadListener mReLoadListener;

    public SerialSubscribeErrorConsumer(AdListener adListener, String unitId, AdManager.ReLoadListener reLoadListener) {
        this.mUnitId = unitId;
        this.mReLoadListener = reLoadListener;
        this.mAdListener = adListener;
    }

    @Override
    public void accept(T t) throws Exception {
        SDKLog.i("adObservable -->> SerialSubscribeErrorConsumer accept");
        String errMsg;
        // A throwable that is not a LayerException keeps this unknown code and empty priority,
        // slot id and provider, and those empty values are what the reload listener receives.
        int errCode = ADBoxConstant.ADBOX_UNKNOWN_EXCEPTION_CODE;
        String adType = "";
        String priority = "";
        String slotId = "";
        String provider = "";
        // mark is fixed to serial and only feeds the BI event below.
        String mark = "serial";
        if (t instanceof LayerException) {
            SDKLog.i("AdBoxException: " + t.toString());
            errMsg = t.getMessage();
            errCode = ((LayerException) t).getCode();
            priority = ((LayerException) t).getPriority();
            slotId = ((LayerException) t).getSlotId();
            provider = ((LayerException) t).getProvider();
        } else {
            SDKLog.i("UnknownException: " + t.toString());
            errMsg = t.getMessage();
        }

        // A true result leaves the outcome to the reload listener and this consumer does nothing
        // more; false means the serial load is over.
        if (!mReLoadListener.OnReloadBySerial(priority, slotId, provider, errMsg, errCode)) {
            SDKLog.i("SerialSubscribeErrorConsumer load ad end");

            // Status is updated before any listener callback runs, so a callback that reads
            // StatusManager already sees SHOWING or NONE.
            if (StatusManager.getInstance().isPolicyIdLoadingInShow(mUnitId)) {
                StatusManager.getInstance().setPolicyIdStatus(mUnitId, StatusManager.PolicyIdStatus.SHOWING);
            } else {
                StatusManager.getInstance().setPolicyIdStatus(mUnitId, StatusManager.PolicyIdStatus.NONE);
            }
            // Only the first matching listener type is notified, with a fixed message and
            // WATERFALL_NO_FILL rather than the thrown error; an unrecognised listener is only
            // logged and adType stays empty.
            if (mAdListener instanceof BannerListener) {
                adType = "banner";
                ((BannerListener) mAdListener).onBannerFailed("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
            } else if (mAdListener instanceof NativeFeedListener) {
                adType = "nativeFeed";
                ((NativeFeedListener) mAdListener).onNativeFeedLoadFailed("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
            } else if (mAdListener instanceof InterstitialListener) {
                adType = "interstitial";
                ((InterstitialListener) mAdListener).onInterstitialFailed("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
            } else if (mAdListener instanceof RewardedVideosListener) {
                adType = "rewardedVideo";
                ((RewardedVideosListener) mAdListener).onRewardedVideoLoadFailure("Load waterfall end and no fill", ADBoxErrorCodeEnum.WATERFALL_NO_FILL);
            } else {
                SDKLog.i("unknown listener = " + mAdListener);
            }

            // The event reports the no-fill code and message, with this unit id's status tag added
            // to the message; the throwable's own code and message are not posted.
            ReportBIEvent.Builder()
                    .withCommonIdBIString()
                    .withAdManagerCommonBIString()
                    .withBIString("policyId", mUnitId)
                    .withBIString("adType", adType)
                    .withBIString("mark", mark)
                    .withBIString("errCode", String.valueOf(ADBoxErrorCodeEnum.WATERFALL_NO_FILL))
                    .withBIString("errMsg", StatusManager.getInstance().addStatusTag(mUnitId, "Load waterfall end and no fill"))
                    .post(ADBoxEventEnum.ADBOX_EVENT_ADS_LOAD_STATUS_FAIL);
        }
    }
}
