package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Accepts (1) or refuses a friend request; answers send_friend_request_verify_*.
 */
class RunSendFriendReqVerify implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String friendId = map.get("friendId").toString();
            // Gson sends 1 as 1.0, and the cast turns it back into 1. Any other value is passed on
            // after the same cast.
            int isAgree = (int) Double.parseDouble(map.get("isAgree").toString());
            SNSWrapper.getInstance().sendFriendReqVerify(friendId, isAgree);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
