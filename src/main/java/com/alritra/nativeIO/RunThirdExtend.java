package com.alritra.nativeIO;

import com.alritra.libs.game.SNS.SNSWrapper;

import java.util.Map;

/**
 * Hands an extend request to the store SDK; answers third_extend_ret.
 */
class RunThirdExtend implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // The request may come as a JSON object (a map here) or as a JSON string.
            Object extend = map.get("extend");
            // A string is passed as it is. Anything else is serialized by Gson, so a missing key
            // becomes "null".
            String strExtend = extend instanceof String ? (String) extend : NativeIn.gson.toJson(extend);
            String sdkName = map.containsKey("sdkName") ? map.get("sdkName").toString() : "";
            SNSWrapper.getInstance().thirdExtend(strExtend, sdkName);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
