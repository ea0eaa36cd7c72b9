/*
 * Keeps per-policy-id state for the ad flow in maps held by one lazily created instance. The state
 * is the load/show status, a load counter, the AdBoxAd being shown, a show-timeout timer and the
 * slot id being shown. The query methods combine status values into yes/no answers for callers. An
 * id that was never set reads as null, and the load checks treat null like NONE. Only the creation
 * of the instance is synchronized; reads and writes of the maps are not.
 */
package com.ads.tuyooads.channel;

import android.text.TextUtils;

import com.ads.tuyooads.model.AdBoxAd;
import com.ads.tuyooads.timer.ADBoxTimer;
import com.ads.tuyooads.utils.SDKLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录 广告位Id 加载，展示等状态标识
 */
public class StatusManager {

    /**
     * Limit for isOverFrequencyCount: counts 0 and 1 are below it, while 2 and above are not.
     */
    private static final int MAX_FREQUENCY_COUNT = 2;


    /**
     * volatile so that a thread passing the unlocked null check sees a fully built instance.
     */
    private static volatile StatusManager statusManager;

    // policyId
    private final Map<String, StatusManager.PolicyIdStatus> policyIdMap = new HashMap<>();
    // policyId 记录广告一共加载多少次
    private Map<String, Integer> frequencyCountMap = new HashMap<>();

    // policyId 记录当前展示的 AdBoxAd
    private final Map<String, AdBoxAd> adBoxAdMap = new HashMap<>();

    // policyId 展示超时定时器
    private final Map<String, ADBoxTimer> showTimeoutMap = new HashMap<>();

    // policyId 对应正在展示的 slotId
    private final Map<String, String> showSlotIdMap = new HashMap<>();

    public static StatusManager getInstance() {

        if (statusManager == null) {
            synchronized (StatusManager.class) {
                // Checked again inside the lock because another thread may have created the
                // instance between the first check and acquiring the lock.
                if (statusManager == null) {
                    statusManager = new StatusManager();
                }
            }
        }
        return statusManager;
    }

    private StatusManager() {}


    // 记录加载、展示状态
    public enum PolicyIdStatus {
        NONE,                       // 默认状态、展示关闭、加载失败
        LOADING,                    // 正在加载中
        LOADED,                     // 加载成功 不在展示中
        SHOWING,                    // 在展示中

        LOADING_IN_SHOW,            // 展示中正在加载
        LOADED_IN_SHOW,             // 展示中加载成功
    }

    public void setPolicyIdStatus(String policyId, PolicyIdStatus status) {
        SDKLog.i("============ adbox set policyId status: " + status);
        // Overwrites any earlier status with no transition check, so any state may follow any
        // other.
        policyIdMap.put(policyId, status);
    }

    public PolicyIdStatus getPolicyIdStatus(String policyId) {
        return policyIdMap.get(policyId);
    }



    // AdBox 记录当前展示广告
    public void setAdBoxAdMap(String policyId, AdBoxAd adBoxAd) {
        adBoxAdMap.put(policyId, adBoxAd);
    }

    public AdBoxAd getAdBoxAdMap(String policyId) {
        return adBoxAdMap.get(policyId);
    }
        /**
         * Idle means no status was ever stored or the status is NONE.
         */
        public boolean isPolicyIdIdle(String policyId) {
        return getPolicyIdStatus(policyId) == null

                || StatusManager.PolicyIdStatus.NONE == getPolicyIdStatus(policyId);
    }

    // 是否可以加载
    public boolean isPolicyIdCanLoad(String policyId) {

        // For example, SHOWING gives true, while LOADED or LOADED_IN_SHOW gives false, so a loaded
        // ad must be shown before another load starts.
        return getPolicyIdStatus(policyId) == null

                || StatusManager.PolicyIdStatus.NONE == getPolicyIdStatus(policyId)

                // 展示中也可以加载
                || StatusManager.PolicyIdStatus.SHOWING == getPolicyIdStatus(policyId);
    }


    public boolean isPolicyIdLoading(String policyId) {

        // True for LOADING and for LOADING_IN_SHOW.
        return getPolicyIdStatus(policyId) != null && (
                StatusManager.PolicyIdStatus.LOADING == getPolicyIdStatus(policyId)
                        || StatusManager.PolicyIdStatus.LOADING_IN_SHOW == getPolicyIdStatus(policyId)
        );
    }


    // 是否可以展示
    public boolean isPolicyIdCanShow(String policyId) {

        // Also requires that no slot id is recorded as shown. For example, LOADED with a stored
        // show slot id gives false.
        return getPolicyIdStatus(policyId) != null && (
                StatusManager.PolicyIdStatus.LOADED == getPolicyIdStatus(policyId)
                        || StatusManager.PolicyIdStatus.LOADED_IN_SHOW == getPolicyIdStatus(policyId)
        )

                && !isAdShowing(policyId);
    }


    public boolean isPolicyIdShowing(String policyId) {

        return getPolicyIdStatus(policyId) != null

                && (StatusManager.PolicyIdStatus.SHOWING == getPolicyIdStatus(policyId));
    }


    // 展示中是否正在加载
    public boolean isPolicyIdLoadingInShow(String policyId) {

        return getPolicyIdStatus(policyId) != null

                && ( StatusManager.PolicyIdStatus.LOADING_IN_SHOW == getPolicyIdStatus(policyId) );
    }

    public boolean isPolicyIdLoadedInShow(String policyId) {

        return getPolicyIdStatus(policyId) != null

                && ( StatusManager.PolicyIdStatus.LOADED_IN_SHOW == getPolicyIdStatus(policyId) );
    }



    // 广告正在展示
    public boolean isAdShowing(String policyId) {

        // Judged by the show slot map, not by the status; a stored null slot id counts as not
        // showing.
        return getShowSlotIdMap(policyId) != null;
    }



    // 加载广告次数
    public int getFrequencyCount(String policyId) {
        // Gives 0 for an id that was never counted.
        return frequencyCountMap.get(policyId) != null ? frequencyCountMap.get(policyId) : 0;
    }
    public boolean isOverFrequencyCount(String policyId) {
        // True only when a count exists and is below the limit. For example, after
        // resetFrequencyCount the count is 0 and the result is true; after two calls to
        // addFrequencyCount it is 2 and the result is false. An id never counted gives false.
        return frequencyCountMap.get(policyId) != null && frequencyCountMap.get(policyId) < MAX_FREQUENCY_COUNT;
    }
    // 重置加载广告次数
    public void resetFrequencyCount(String policyId) {
        frequencyCountMap.put(policyId, 0);
    }
    // 增加加载广告次数

    public void addFrequencyCount(String policyId) {

        // Starts from 0 for an unknown id, so the first call stores 1.
        int repeatTimes = getFrequencyCount(policyId);

        repeatTimes++;

        frequencyCountMap.put(policyId, repeatTimes);
    }




    // AdBox 广告展示超时
    public void setShowTimeout(String policyId, ADBoxTimer adBoxTimer) {
        showTimeoutMap.put(policyId, adBoxTimer);
    }

    public void cancelShowTimeout(String policyId) {

        // Does nothing when no timer is stored. Otherwise it cancels the timer and stores null
        // under the id rather than removing the key.
        ADBoxTimer adBoxTimer = showTimeoutMap.get(policyId);

        if( adBoxTimer != null ) {
            adBoxTimer.cancelAdTimer();
            showTimeoutMap.put(policyId, null);
        }
    }


    // 记录展示的 slotId
    public void setShowSlotIdMap(String policyId, String slotId) {
        showSlotIdMap.put(policyId, slotId);
    }

    public String getShowSlotIdMap(String policyId) {
        return showSlotIdMap.get(policyId);
    }


    public String addStatusTag(String policyId, String errorMessage) {

        // For example, "timeout" with status LOADING becomes "timeout[Current slotId status:
        // LOADING]". An id with no status shows "null". An empty id or message returns the message
        // unchanged.
        if (!TextUtils.isEmpty(policyId) && !TextUtils.isEmpty(errorMessage)) {
            return errorMessage + "[Current slotId status: " + StatusManager.getInstance().getPolicyIdStatus(policyId) + "]";
        }
        return errorMessage;
    }
}
