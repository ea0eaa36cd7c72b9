package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Players nearby; answers get_nearby_player_*.
 */
class RunGetNearbyPlayerList implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is only printed.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().getNearByList();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
