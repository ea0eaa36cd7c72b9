package com.alritra.libs.game.SNS;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.libs.log.Log;
import com.alritra.nativeIO.MapTool;
import com.alritra.nativeIO.NativeOut;
import com.alritra.nativeIO.NativeOut.nativeOutProtocol;

/**
 * Registers the SDK's user-action callback: when the user leaves the game from inside the SDK
 * (code 0 on an ExitGame launch, 5 before a forced exit), the game gets user_click_exit_in_sdk.
 */
public class SDKActionWrapper {
    static final String TAG = SDKActionWrapper.class.getSimpleName();
    private static SDKActionWrapper instance = null;

    /**
     * code is not checked. Any code sends user_click_exit_in_sdk with the code passed through.
     */
    private SDKCallBack.Base userAction = new SDKCallBack.Base() {
        @Override
        public void callback(int code) {
            Log.d(TAG, "user action " + code);
            try {
                MapTool mapobj = new MapTool();
                mapobj.setCmd(nativeOutProtocol.user_click_exit_in_sdk);
                mapobj.set("code", code);
                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
            } catch (Exception e) {
                // A failure while building or sending the JSON is only printed, and the game gets
                // nothing.
                e.printStackTrace();
            }
        }
    };

    private SDKActionWrapper() {
        // Registration happens in the constructor, so the first getInstance call registers the
        // callback and later calls do not register it again.
        SDKCallBacks.getIns().setUserAction(userAction);
    }

    public static SDKActionWrapper getInstance() {
        if (instance == null) {
            instance = new SDKActionWrapper();
        }
        return instance;
    }
}
