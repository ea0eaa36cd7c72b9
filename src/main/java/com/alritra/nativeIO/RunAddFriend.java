package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Adds a friend; answers add_friend_*.
 */
class RunAddFriend implements RunCmd {

    /**
     * Reads "friendUid" only; the answer comes from SNSWrapper, not from this handler.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "friendUid" throws here, is printed, and addFriend is not called.
            String friendUid = map.get("friendUid").toString();
            SNSWrapper.getInstance().addFriend(friendUid);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
