/*
 * Passes the "identityCard" and "name" entries, as text and in that order, to
 * SurveyManagerHall37.setJudgeSurveyBean. If either key is missing, toString throws, the exception
 * is printed and nothing is passed on.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class surveyManagerJudgeUserCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            String identityCard = map.get("identityCard").toString();
            String name = map.get("name").toString();
            SurveyManagerHall37.getInstance().setJudgeSurveyBean(identityCard,name);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
