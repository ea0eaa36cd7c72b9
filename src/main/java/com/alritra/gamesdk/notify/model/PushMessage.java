package com.alritra.gamesdk.notify.model;

/**
 * 一条推送消息
 */
public class PushMessage {
    public String alert;
    public String typushid;
    public String payload;
    /**
     * Passed unchanged to TYPushObserver.onReceivePushMsg.
     */
    public int state;
}
