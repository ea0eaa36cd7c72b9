package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Answers {"cmd":"areNotificationsEnabled","isOpen":…}.
 */
class areNotificationsEnabled implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // This class sends nothing itself; any reply is left to the wrapper.
            SNSWrapper.getInstance().areNotificationsEnabled();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
