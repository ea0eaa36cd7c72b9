package com.calrivik.log;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;

/**
 * 未创建实例时返回的空实现，所有调用都不做任何事
 */
class GASDKAPIEmptyImplementation extends GASDKAPI {

    GASDKAPIEmptyImplementation() {
        super();
    }

    @Override
    public void isSDK(boolean sdk) {
    }

    @Override
    public boolean isMainProcess() {
        // Answers false in every process, so any check on it takes the not-main branch.
        return false;
    }

    @Override
    public void stopTrackTaskThread() {
    }

    @Override
    public void resumeTrackTaskThread() {
    }

    @Override
    public long getMaxCacheSize() {
        // Always 0. setMaxCacheLogItems ignores its argument, so a set value never reads back.
        return 0;
    }

    @Override
    public void setMaxCacheLogItems(long size) {
    }

    @Override
    public void deleteAll() {
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void track(String eventName, ParamsBuilder properties) {
    }

    @Override
    public void track(EventType eventType, String eventName, ParamsBuilder properties) {
    }

    @Override
    public void profileTrack(ProfileType profileType, ParamsBuilder properties) {
    }

    @Override
    public void setDebugMode(boolean isDebug) {
    }
}
