package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;

import java.util.Map;

/**
 * Umeng click event.
 */
class RunClickStat implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "eventId" throws here, and no event is recorded.
            String eventId = map.get("eventId").toString();
            UMengStat.clickStat(eventId);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
