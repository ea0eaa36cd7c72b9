package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Uploads the real-name data; answers set_user_info_*.
 */
class RunSetUserInfo implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // All six fields are required: a missing key gives null and toString() throws, so
            // nothing is uploaded. Only sdk is optional and is passed as an empty string.
            String name = map.get("name").toString();
            String truename = map.get("truename").toString();
            String address = map.get("address").toString();
            String idcardno = map.get("idcardno").toString();
            String phonenumber = map.get("phonenumber").toString();
            String sex = map.get("sex").toString();
            String sdk = map.containsKey("sdk") ? map.get("sdk").toString() : "";
            SNSWrapper.getInstance().setUserInfo(name, truename, address, idcardno, phonenumber, sex, sdk);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
