package com.ads.tuyooads.listener;

/**
 * ADBoxTimer 超时回调
 */
public interface ADBoxTimerListener {
    /**
     * Invoked by ADBoxTimer when its timeout elapses; nothing is passed along.
     */
    void onTimeOut();
}
