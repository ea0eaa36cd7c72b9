package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.pay.network.DiamondService;
import com.google.gson.JsonObject;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Buys coins with diamonds on the pay server (open/v3/pay/consume): buy_coin_direct_success_ret or buy_coin_direct_failed_ret.
 */
class RunBuyCoinDirect implements RunCmd {

    /**
     * The request is subscribed on the Rx io scheduler and no observeOn is set, so both answers
     * leave from a background thread.
     */
    @Override
    public void run(Map<String, Object> map) {
        try {
            String prodId = map.get("prodId").toString();
            String prodName = map.get("prodName").toString();
            // This uses the same conversion as RunBuy: 3.0 becomes "3".
            String prodCount = String.valueOf((int) Double.parseDouble(map.get("prodCount").toString()));
            String prodPrice = map.get("prodPrice").toString();
            String prodOrderId = map.containsKey("prodOrderId") ? map.get("prodOrderId").toString() : "";
            String appInfo = map.containsKey("appInfo") ? map.get("appInfo").toString() : "";
            // Optional keys that are missing go out as empty strings.
            String mustcharge = map.containsKey("mustcharge") ? map.get("mustcharge").toString() : "";
            // payInfo goes out as given (encoded = true in DiamondService), so it is encoded here.
            String payInfo = URLEncoder.encode(map.containsKey("payInfo") ? map.get("payInfo").toString() : "", "UTF-8");
            SDKWrapper wrapper = SDKWrapper.getInstance();
            wrapper.getRetrofit().create(DiamondService.class)
                    .buyCoinDirect(wrapper.getUid(), wrapper.getAppId(), wrapper.getAuthCode(), wrapper.getClientId(), appInfo, prodId, prodName, prodCount, prodPrice, prodOrderId, mustcharge, payInfo)
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<JsonObject>() {
                        @Override
                        public void call(JsonObject json) {
                            // 钻石不足时服务端回的是 charge，只有 consume 才是买到了
                            if (json.has("cmd") && "consume".equals(json.get("cmd").getAsString())) {
                                // A "consume" reply must still carry result.code 0 to count as a
                                // success; answer checks that.
                                RunRequestDiamondList.answer(json.toString(), NativeOut.nativeOutProtocol.buy_coin_direct_success_ret, NativeOut.nativeOutProtocol.buy_coin_direct_failed_ret);
                            } else {
                                NativeOut.returnFailedInfor(json.toString(), NativeOut.nativeOutProtocol.buy_coin_direct_failed_ret);
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            // getMessage may be null, and String.valueOf then sends the text
                            // "null".
                            NativeOut.returnFailedInfor(String.valueOf(throwable.getMessage()), NativeOut.nativeOutProtocol.buy_coin_direct_failed_ret);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
