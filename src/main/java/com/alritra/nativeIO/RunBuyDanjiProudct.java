package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;

import java.util.Map;

/**
 * Pays for a single-player product: buy_danji_product_success_ret, buy_danji_product_cancel_ret or buy_danji_product_failed_ret.
 */
class RunBuyDanjiProudct implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String prodId = map.get("prodId").toString();
            String prodName = map.get("prodName").toString();
            // This uses the same Double conversion as RunBuy: 3.0 becomes "3".
            String prodCount = String.valueOf((int) Double.parseDouble(map.get("prodCount").toString()));
            String appInfo = map.containsKey("appInfo") ? map.get("appInfo").toString() : "";
            // There is no "gameId" overload here. Cancel (-1) answers
            // buy_danji_product_cancel_ret, and codes 30300 to 30310 still send
            // Hall37_Limit_Pay_Event.
            SDKAPI.getIns().pay(prodId, prodName, prodCount, RunBuy.payCallback(prodId, NativeOut.nativeOutProtocol.buy_danji_product_success_ret, NativeOut.nativeOutProtocol.buy_danji_product_cancel_ret, NativeOut.nativeOutProtocol.buy_danji_product_failed_ret), appInfo);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
