package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Invites a friend.
 */
class RunInviteFriend implements RunCmd {

    /**
     * Reads nothing from the map; errors are only printed.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().inviteFriend();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
