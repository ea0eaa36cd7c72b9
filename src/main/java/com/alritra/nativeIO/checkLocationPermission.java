package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

import org.json.JSONObject;

/**
 * Checks the location permission (and asks for it); answers {"cmd":"checkLocationPermission","isOpen":…}.
 */
class checkLocationPermission implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // An exception here means no reply at all, not isOpen false.
            boolean isOpen = SNSWrapper.getInstance().checkLocationPermission();
            JSONObject jsonobj = new JSONObject();
            // Built by hand rather than with MapTool, so cmd is the literal name.
            jsonobj.put("cmd", "checkLocationPermission");
            jsonobj.put("isOpen", isOpen);
            NativeOut.onCallNativeFunction(jsonobj.toString());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
