package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Keeps the game's writable path for pictures.
 */
class RunSaveWritablePath implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing "writablePath" throws here, and saveWritablePath is not called.
            String writablePath = map.get("writablePath").toString();
            SNSWrapper.getInstance().saveWritablePath(writablePath);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
