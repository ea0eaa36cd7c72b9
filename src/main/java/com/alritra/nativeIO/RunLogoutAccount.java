package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Logs out; "sdk" picks the YSDK, huawei or default path.
 */
class RunLogoutAccount implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "sdk" becomes an empty string and is passed on as such.
            String sdk = map.containsKey("sdk") ? map.get("sdk").toString() : "";
            SNSWrapper.getInstance().logoutAccount(sdk);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
