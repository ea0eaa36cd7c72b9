package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Logs in through the game SDK, or through the store SDK named by "sdk".
 */
class RunLogin implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // "sdk" takes precedence: when it is present, "singleEnable" is ignored.
            if (map.containsKey("sdk")) {
                SNSWrapper.getInstance().Login(map.get("sdk").toString());
            } else {
                // A missing "singleEnable" counts as false.
                Object singleEnable = map.get("singleEnable");
                // contains matches both a Boolean true and the string "true".
                SNSWrapper.getInstance().Login(singleEnable != null && singleEnable.toString().contains("true"));
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
