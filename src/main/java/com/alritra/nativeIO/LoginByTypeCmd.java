package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Logs in with the given login type.
 */
class LoginByTypeCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing loginType throws here. It is caught below, no login is attempted, and no
            // reply is sent.
            String loginType = map.get("loginType").toString();
            SNSWrapper.getInstance().LoginByType(loginType);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
