package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Lets the user pick a life picture and uploads it; answers post_life_pic_*.
 */
class RunPostLifePic implements RunCmd {

    /**
     * Reads nothing from the map. A thrown error is printed and not answered.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().postLifePic();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
