package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Opens the app's settings page when location permission is missing.
 */
class jumpSettingDetail implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Reads no arguments. Exceptions are printed and swallowed.
            SNSWrapper.getInstance().jumpSettingDetail();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
