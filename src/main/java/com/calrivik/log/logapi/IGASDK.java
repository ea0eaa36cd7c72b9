package com.calrivik.log.logapi;

import com.calrivik.log.builder.ParamsBuilder;
import com.calrivik.log.ebarton.EventType;
import com.calrivik.log.ebarton.ProfileType;

/**
 * GA 日志 SDK 对外接口
 */
public interface IGASDK {

    void isSDK(boolean sdk);

    boolean isMainProcess();

    void stopTrackTaskThread();

    void resumeTrackTaskThread();

    long getMaxCacheSize();

    void setMaxCacheLogItems(long size);

    void deleteAll();

    void setUserId(String userId);

    /**
     * The same event name may also be tracked with an explicit EventType through the overload
     * below.
     */
    void track(String eventName, ParamsBuilder properties);

    void track(EventType eventType, String eventName, ParamsBuilder properties);

    void profileTrack(ProfileType profileType, ParamsBuilder properties);

    void setDebugMode(boolean isDebug);
}
