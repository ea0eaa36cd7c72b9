/*
 * Handles its command by reading eight entries from the dispatched map as text and passing them to
 * AdboxManagerHall37.initWithConfig.
 */
package com.alritra.nativeIO;

import com.alritra.main.AdboxManagerHall37;

import java.util.Map;

class adsManagerInitCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing key makes get return null and toString throw. The catch prints the
            // exception and initialization is skipped.
            String adid = map.get("adid").toString();
            String adboxurl = map.get("adboxurl").toString();
            String clientid = map.get("clientid").toString();
            String gameid = map.get("gameid").toString();
            String cloudid = map.get("cloudid").toString();
            String biurl = map.get("biurl").toString();
            String isDebugStr = map.get("isDebug").toString();
            String userid = map.get("userId").toString();

            // The arguments are not in read order: cloudid comes before gameid. isDebug may arrive
            // as a JSON boolean or a string, and both true and "true" stringify to text containing
            // "true".
            AdboxManagerHall37.getInstance().initWithConfig(adid, adboxurl, clientid, cloudid, gameid, biurl, userid, isDebugStr.contains("true"));

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
