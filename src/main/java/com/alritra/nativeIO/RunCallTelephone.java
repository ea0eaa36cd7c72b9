package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Opens the dialer with the number.
 */
class RunCallTelephone implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "phoneNum" throws here, is printed, and the dialer is not opened.
            String phoneNum = map.get("phoneNum").toString();
            SNSWrapper.getInstance().callTelephone(phoneNum);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
