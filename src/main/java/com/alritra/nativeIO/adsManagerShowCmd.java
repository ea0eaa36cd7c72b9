/*
 * Forwards the ads type, the ads id and the nested extrainfo map to
 * AdboxManagerHall37.adsTypeLoad.
 */
package com.alritra.nativeIO;

import com.alritra.main.AdboxManagerHall37;

import java.util.Map;

class adsManagerShowCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String adstype = map.get("adstype").toString();
            String adsid = map.get("adsid").toString();
            // Gson parses a nested JSON object into a Map, so this cast holds. A missing extrainfo
            // passes null, while a value that is not an object throws and is printed.
            Map<String, Object> extrainfo = (Map<String, Object>) map.get("extrainfo");
            AdboxManagerHall37.getInstance().adsTypeLoad(adstype, adsid, extrainfo);

        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
