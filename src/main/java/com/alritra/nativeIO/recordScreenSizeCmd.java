package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Sends EVT_ORIGION_VIEW_SIZE with "width|height".
 */
class recordScreenSizeCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Ignores the map. Exceptions are printed and swallowed.
            SNSWrapper.getInstance().recordScreenSize();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
