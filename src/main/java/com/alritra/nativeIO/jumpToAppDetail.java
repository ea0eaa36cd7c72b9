package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Opens the app's page in the given store app.
 */
class jumpToAppDetail implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // market is required. Without it the store page is never opened.
            String market = map.get("market").toString();
            SNSWrapper.getInstance().jumpToAppDetail(market);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
