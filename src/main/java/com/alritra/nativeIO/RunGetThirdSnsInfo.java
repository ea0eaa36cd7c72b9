package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Gets the third-party identity and binds it to the user; answers getThirdSnsInfo_*.
 */
class RunGetThirdSnsInfo implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // "sdkName", "userId" and "password" are all required. A missing one throws, is
            // printed, and getThirdSnsInfo is not called.
            String sdkName = map.get("sdkName").toString();
            String userId = map.get("userId").toString();
            String password = map.get("password").toString();
            SNSWrapper.getInstance().getThirdSnsInfo(sdkName, userId, password);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
