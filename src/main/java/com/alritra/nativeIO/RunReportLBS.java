package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Reports the location; answers report_lbs_*.
 */
class RunReportLBS implements RunCmd {

    /**
     * Reads nothing from the map; a thrown error is only printed.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            SNSWrapper.getInstance().reportLBS();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
