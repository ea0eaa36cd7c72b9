package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;

import java.util.Map;

/**
 * Buys diamonds through the game SDK's pay: pay_diamond_success_ret, pay_diamond_back_ret or pay_diamond_failed_ret.
 */
class RunPayDiamond implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            String prodId = map.get("prodId").toString();
            String prodName = map.get("prodName").toString();
            String prodCount = String.valueOf((int) Double.parseDouble(map.get("prodCount").toString()));
            String appInfo = map.containsKey("appInfo") ? map.get("appInfo").toString() : "";
            // This uses the shared RunBuy mapping, so codes 30300 to 30310 send
            // Hall37_Limit_Pay_Event instead of a pay_diamond name. There is no gameId overload
            // here.
            SDKAPI.getIns().pay(prodId, prodName, prodCount, RunBuy.payCallback(prodId, NativeOut.nativeOutProtocol.pay_diamond_success_ret, NativeOut.nativeOutProtocol.pay_diamond_back_ret, NativeOut.nativeOutProtocol.pay_diamond_failed_ret), appInfo);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
