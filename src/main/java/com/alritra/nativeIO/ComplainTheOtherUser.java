package com.alritra.nativeIO;

import com.alritra.gamesdk.log.LogManager;

import java.util.Map;

/**
 * Reports a complaint about another user to BI, with the whole request as its parameter, and
 * answers complain_the_other_user_succ.
 */
class ComplainTheOtherUser implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String complaint = NativeIn.gson.toJson(map);
            LogManager.getInstance().reportLog("complain_the_other_user", complaint);
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.complain_the_other_user_succ);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
