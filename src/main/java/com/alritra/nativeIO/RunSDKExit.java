package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;

import java.util.Map;

/**
 * Asks the store SDK whether to exit; answers third_sdk_exit_ret with its code.
 */
class RunSDKExit implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // The answer is sent only when the store SDK calls back, and the SDK's code goes to
            // the game unchanged.
            SDKAPI.getIns().exit(new SDKCallBack.Exit() {
                @Override
                public void callback(int code) {
                    try {
                        MapTool mapobj = new MapTool();
                        mapobj.setCmd(NativeOut.nativeOutProtocol.third_sdk_exit_ret);
                        mapobj.set("code", code);
                        NativeOut.onCallNativeFunction(mapobj.getJsonstr());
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
