package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Deletes a friend; answers delete_friend_*.
 */
class RunDeleteFriend implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "friendUid" throws here, is printed, and deleteFriend is not called.
            String friendUid = map.get("friendUid").toString();
            SNSWrapper.getInstance().deleteFriend(friendUid);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
