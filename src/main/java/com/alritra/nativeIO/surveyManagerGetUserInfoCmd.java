package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

/**
 * Sends the current survey info (code 4).
 */
class surveyManagerGetUserInfoCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // Ignores the map; the reply comes from the survey manager.
            SurveyManagerHall37.getInstance().getSurveyInfo();
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
