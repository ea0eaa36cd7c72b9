package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Binds a mobile number to the account; the result comes back as upgrade_account_*.
 */
class RunBindMobile implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "sdk" is passed on as an empty string instead of failing the command.
            String sdk = map.containsKey("sdk") ? map.get("sdk").toString() : "";
            SNSWrapper.getInstance().bindMobile(sdk);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
