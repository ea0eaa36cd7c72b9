package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;

import java.util.Map;

/**
 * Buys a product with diamonds: consume_diamond_success_ret or consume_diamond_failed_ret.
 */
class RunConsumeDiamond implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String prodId = map.get("prodId").toString();
            String prodName = map.get("prodName").toString();
            String prodCount = String.valueOf((int) Double.parseDouble(map.get("prodCount").toString()));
            String appInfo = map.containsKey("appInfo") ? map.get("appInfo").toString() : "";
            // The failed name is also passed as the back name. So a cancel (-1) answers
            // consume_diamond_failed_ret too, with prodId and msg.
            SDKAPI.getIns().consumeDiamond(prodId, prodName, prodCount, RunBuy.payCallback(prodId, NativeOut.nativeOutProtocol.consume_diamond_success_ret, NativeOut.nativeOutProtocol.consume_diamond_failed_ret, NativeOut.nativeOutProtocol.consume_diamond_failed_ret), appInfo);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
