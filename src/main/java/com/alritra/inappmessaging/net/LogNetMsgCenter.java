package com.alritra.inappmessaging.net;

import java.util.Map;

/**
 * 长链接的日志上报：与防沉迷SDK共用一个BI日志通道，交给com.alritra.survey.net.LogNetMsgCenter上报
 */
public class LogNetMsgCenter {
    private static LogNetMsgCenter ins = null;

    public static LogNetMsgCenter getIns() {
        // Lazy creation without a lock. Two threads may each create an instance, and both forward
        // the same way since it holds no state.
        if (ins == null) {
            ins = new LogNetMsgCenter();
        }
        return ins;
    }

    public void reportLog(int eventId, Map<String, String> extras) {
        com.alritra.survey.net.LogNetMsgCenter.getIns().reportLog(eventId, extras);
    }
}
