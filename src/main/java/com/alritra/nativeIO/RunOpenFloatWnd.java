package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Shows the float window.
 */
class RunOpenFloatWnd implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is only printed.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().openFloatCrossWnd();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
