package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Logs in with the identity that getThirdSnsInfo stored.
 */
class RunLoginBySnsInfo implements RunCmd {

    /**
     * Reads no keys. A thrown error is printed, and the game gets no reply.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().loginBySnsInfo();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
