package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * The device id from the game SDK; answers {"cmd":"getWaterUDID","code":…,"udid":…}.
 */
class RunGetWaterUDID implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            SDKAPI.getIns().getDeviceId(new SDKCallBack.Base1() {
                @Override
                public void callback(int code, String msg) {
                    try {
                        // The cmd here is the literal "getWaterUDID", not a nativeOutProtocol
                        // name. The code and the id in msg are passed through unchecked, so a
                        // failure code still sends a reply.
                        JSONObject jsonobj = new JSONObject();
                        jsonobj.put("cmd", "getWaterUDID");
                        jsonobj.put("code", code);
                        jsonobj.put("udid", msg);
                        NativeOut.onCallNativeFunction(jsonobj.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
