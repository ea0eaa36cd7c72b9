package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Rank list; answers get_rank_list_*.
 */
class RunGetRank implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // All three keys are required. A missing one throws before getRank is called, and
            // nothing is answered here.
            String type = map.get("type").toString();
            String rankName = map.get("rankName").toString();
            String topCount = map.get("topCount").toString();
            SNSWrapper.getInstance().getRank(type, rankName, topCount);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
