package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Lets the user pick and crop a head picture, then uploads it; answers set_user_avatar_*.
 */
class RunSetUserAvatar implements RunCmd {

    /**
     * Reads nothing from the map; any exception is printed and swallowed and never reaches the
     * caller.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().setUserAvatar();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
