package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Relaunches the app and ends this process.
 */
class RunRebootApp implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is only printed.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().rebootApp();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
