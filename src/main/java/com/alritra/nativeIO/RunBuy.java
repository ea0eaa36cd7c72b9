package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;

import java.util.Map;

import org.json.JSONObject;

/**
 * Pays for a product through the game SDK: buy_success_ret, buy_back_ret, buy_failed_ret, pay_processing_ret, or Hall37_Limit_Pay_Event for codes 30300 to 30310.
 */
class RunBuy implements RunCmd {
    /**
     * Maps the pay codes to the game's names: 0 success, -1 back (cancel), 1 and -2 failed,
     * 2 processing, 30300 to 30310 pay limit.
     */
    static SDKCallBack.Pay payCallback(final String prodId, final NativeOut.nativeOutProtocol success, final NativeOut.nativeOutProtocol back, final NativeOut.nativeOutProtocol failed) {
        // Each call builds a new callback that keeps prodId and the three result names for the
        // reply.
        return new SDKCallBack.Pay() {
            @Override
            public void callback(int code, String msg) {
                try {
                    // This check runs before the switch, so codes 30300 to 30310 never reach the
                    // default failure branch. Their reply carries only cmd and message, without
                    // prodId.
                    if (code >= 30300 && code <= 30310) {
                        JSONObject limitObj = new JSONObject();
                        limitObj.put("cmd", NativeOut.nativeOutProtocol.Hall37_Limit_Pay_Event);
                        limitObj.put("message", msg);
                        NativeOut.onCallNativeFunction(limitObj.toString());
                        return;
                    }
                    MapTool mapobj = new MapTool();
                    switch (code) {
                        case 0:
                            mapobj.setCmd(success);
                            break;
                        case -1:
                            mapobj.setCmd(back);
                            break;
                        case 2:
                            mapobj.setCmd(NativeOut.nativeOutProtocol.pay_processing_ret);
                            break;
                        // Any code not listed, including 1 and -2, is answered as failed with msg
                        // and without prodId.
                        default:
                            NativeOut.returnFailedInfor(msg, failed);
                            return;
                    }
                    mapobj.set("prodId", prodId);
                    mapobj.set("result", msg);
                    NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void run(Map<String, Object> map) {
        try {
            String prodId = map.get("prodId").toString();
            String prodName = map.get("prodName").toString();
            // Gson numbers arrive as Doubles, so 3.0 becomes "3". A fraction is cut toward zero,
            // so 2.9 becomes "2".
            String prodCount = String.valueOf((int) Double.parseDouble(map.get("prodCount").toString()));
            String appInfo = map.containsKey("appInfo") ? map.get("appInfo").toString() : "";
            SDKCallBack.Pay pay = payCallback(prodId, NativeOut.nativeOutProtocol.buy_success_ret, NativeOut.nativeOutProtocol.buy_back_ret, NativeOut.nativeOutProtocol.buy_failed_ret);
            // With "gameId" the overload that carries the game id is used; without it, the plain
            // one.
            if (map.containsKey("gameId")) {
                int gameId = (int) Double.parseDouble(map.get("gameId").toString());
                SDKAPI.getIns().pay(prodId, prodName, prodCount, gameId, pay, appInfo);
            } else {
                SDKAPI.getIns().pay(prodId, prodName, prodCount, pay, appInfo);
            }
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
