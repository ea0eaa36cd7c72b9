package com.alritra.nativeIO;

import com.alritra.gamesdk.log.LogManager;

import java.util.Map;

/**
 * Reports a user action to BI: "eventId", with "param" when given.
 */
class ReportUserAction implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String eventId = map.get("eventId").toString();
            // A "param" key whose value is null throws on toString, and nothing is reported.
            if (map.containsKey("param")) {
                LogManager.getInstance().reportLog(eventId, map.get("param").toString());
            } else {
                LogManager.getInstance().reportLog(eventId);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
