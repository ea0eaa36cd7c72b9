package com.alritra.nativeIO;

import com.alritra.libs.game.statistic.UMengStat;

import java.util.Map;

/**
 * Umeng timed event; "duration" in milliseconds.
 */
class RunTimerStat implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String eventId = map.get("eventId").toString();
            // The cast cuts off fractions: 1500.7 gives 1500. Values beyond int range clamp to
            // Integer.MAX_VALUE.
            int duration = (int) Double.parseDouble(map.get("duration").toString());
            UMengStat.timerStat(eventId, duration);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
