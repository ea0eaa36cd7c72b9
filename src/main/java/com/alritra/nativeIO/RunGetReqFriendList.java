package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Friend requests; answers get_friend_req_list_*.
 */
class RunGetReqFriendList implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is only printed here.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().getReqAddFriendList();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
