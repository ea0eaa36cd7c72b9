package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Stops listening for the home key.
 */
class RunUnregisterHomeKeyReceiver implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Reads no arguments. A failure is printed, and the command simply ends.
            SNSWrapper.getInstance().unregisterHomeKeyReceiver();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
