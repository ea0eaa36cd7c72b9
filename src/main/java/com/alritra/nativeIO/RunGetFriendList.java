package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Friend list; answers get_friend_list_*.
 */
class RunGetFriendList implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is only printed.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().getFriendList();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
