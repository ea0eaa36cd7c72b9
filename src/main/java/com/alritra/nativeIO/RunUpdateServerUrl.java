package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Points the game SDK at another server.
 */
class RunUpdateServerUrl implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Required. Without url the wrapper is not called.
            String url = map.get("url").toString();
            SNSWrapper.getInstance().updateServer(url);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
