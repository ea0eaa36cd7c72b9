/*
 * Passes the token and a numeric user id to SurveyManagerHall37.setUserInfoBean.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class surveyManagerSetUserInfoCmd implements RunCmd {
    @Override
    public void run(Map<String, Object> map) {
        try {
            String token = map.get("token").toString();
            String userid = map.get("userid").toString();
            // string转int
            int useridint = (int) Double.parseDouble(userid);
            SurveyManagerHall37.getInstance().setUserInfoBean(useridint,token);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
