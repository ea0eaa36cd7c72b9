package com.alritra.libs.game.statistic;

import com.alritra.main.AppContext;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 友盟统计：点击事件和计时事件
 */
public class UMengStat {

    public static void clickStat(String eventId) {
        MobclickAgent.onEvent(AppContext.getIns(), eventId);
    }

    /**
     * 计时事件，duration 以毫秒计
     */
    public static void timerStat(String eventId, int duration) {
        // The attribute map is empty and duration is sent as the event value. AppContext.getIns()
        // must be set before this.
        MobclickAgent.onEventValue(AppContext.getIns(), eventId, new HashMap<String, String>(), duration);
    }
}
