package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Tells whether a local account is stored: getGetCheckGuest_success_ret or getCheckGuest_failed_ret.
 */
class RunCheckHaveGuest implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            MapTool mapobj = new MapTool();
            // Exactly one of the two names is sent, and the reply carries only cmd. An exception
            // before sending leaves the game without any answer.
            if (SNSWrapper.getInstance().HasLocalAccount()) {
                mapobj.setCmd(NativeOut.nativeOutProtocol.getGetCheckGuest_success_ret);
            } else {
                mapobj.setCmd(NativeOut.nativeOutProtocol.getCheckGuest_failed_ret);
            }
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
