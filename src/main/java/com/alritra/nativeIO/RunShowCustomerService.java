package com.alritra.nativeIO;

import java.util.Map;

/**
 * There is no customer-service view in this app: the game gets user_click_service_view_in_sdk at once.
 */
class RunShowCustomerService implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.user_click_service_view_in_sdk);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
