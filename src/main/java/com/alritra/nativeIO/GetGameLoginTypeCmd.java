package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Fetches the game's login config; answers get_game_login_type_*.
 */
class GetGameLoginTypeCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // map is not read. Any reply comes from SNSWrapper, not from here.
            SNSWrapper.getInstance().GetGameLoginType();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
