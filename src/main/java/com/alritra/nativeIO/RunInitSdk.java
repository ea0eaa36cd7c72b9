package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.InitSdk;

import java.util.Map;

/**
 * Sets up the game SDK with the login server; "default" takes the server and light mode from SystemInfo.
 */
class RunInitSdk implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String loginUrl = map.get("loginUrl").toString();
            // The value arrives as a Gson Double, so 1.0 becomes 1. Both keys are required.
            int isLightMode = (int) Double.parseDouble(map.get("isLightMode").toString());
            InitSdk.initSdk(loginUrl, isLightMode);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
