package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Sets the head picture from a URL; answers set_pre_head_*.
 */
class RunSetUserPreHeadUrl implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "url" key throws here, and the wrapper is then never called.
            String url = map.get("url").toString();
            SNSWrapper.getInstance().setPreHeadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
