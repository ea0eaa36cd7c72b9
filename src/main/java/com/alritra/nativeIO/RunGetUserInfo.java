package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Reads the platform user info; answers get_platform_user_*.
 */
class RunGetUserInfo implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is only printed.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().getUserInfo();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
