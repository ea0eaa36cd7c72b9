package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Posts the contacts and lists them; answers get_contact_list_*.
 */
class RunPostFriendContact implements RunCmd {

    /**
     * Reads nothing from the map. A thrown error is printed and not answered.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().getFriendContact();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
