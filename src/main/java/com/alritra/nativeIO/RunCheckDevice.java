package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Checks the guest device; answers check_tyguest_device_ret.
 */
class RunCheckDevice implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is printed and not answered.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().checkDevice();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
