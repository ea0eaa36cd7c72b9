/*
 * Reads the new and old identity card and name entries from the dispatched map and hands all four
 * to the re-judge call of SurveyManagerHall37.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class surveyManagerResetUserCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            String identityCard = map.get("identityCard").toString();
            String oldIdentityCard = map.get("oldIdentityCard").toString();
            String name = map.get("name").toString();
            String oldName = map.get("oldName").toString();
            // The argument order differs from the read order: new card, new name, old card, old
            // name. Swapping positions would mix the new and old pairs.
            SurveyManagerHall37.getInstance().setReJudgeSurveyBean(identityCard,name,oldIdentityCard,oldName);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
