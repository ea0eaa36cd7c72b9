package com.alritra.nativeIO;

import com.mahjong.danji.mi.mi.R;

import java.util.Map;

/**
 * Opens the customer-service page (the setting app_customer_service_url) in the device's browser,
 * then the game gets user_click_service_view_in_sdk.
 */
class RunShowCustomerService implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            RunShowForum.openUrl(R.string.app_customer_service_url);
            // The notice goes out right after the browser starts, not when the player returns. If
            // openUrl throws, no notice is sent.
            MapTool mapobj = new MapTool();
            mapobj.setCmd(NativeOut.nativeOutProtocol.user_click_service_view_in_sdk);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
