package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Opens a vivo mini game; answers show_vivoMiniGame_*.
 */
class RunVivoMiniGame implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Required. Without gamePackageName the wrapper is never called and nothing is
            // answered here.
            String gamePackageName = map.get("gamePackageName").toString();
            SNSWrapper.getInstance().openVivoMiniGame(gamePackageName);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
