package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Invites contacts; answers invite_contact_friend_*.
 */
class InviteFriendContact implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // map is not read. The invite_contact_friend reply comes from SNSWrapper.
            SNSWrapper.getInstance().inviteFriendContact();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
