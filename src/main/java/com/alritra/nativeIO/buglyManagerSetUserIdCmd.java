/*
 * Passes the "userid" entry, as text, to the user-id setter of the SurveyManagerHall37 singleton.
 * A missing entry throws; the exception is printed and the call is skipped.
 */
package com.alritra.nativeIO;

import com.alritra.main.SurveyManagerHall37;

import java.util.Map;

class buglyManagerSetUserIdCmd implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String userid = map.get("userid").toString();
            SurveyManagerHall37.getInstance().setBuglyUserID(userid);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
