package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Shows the accounts stored on the device.
 */
class ShowLocalAccountCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Ignores the map. Exceptions are printed and swallowed.
            SNSWrapper.getInstance().ShowLocalAccount();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
