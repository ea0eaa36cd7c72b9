package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.pay.network.DiamondService;
import com.google.gson.JsonObject;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the products (the diamond list from the pay server): get_product_list_ret, with the server's "result" in "data" when it answers.
 */
class RunGetProductlist implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            SDKWrapper wrapper = SDKWrapper.getInstance();
            wrapper.getRetrofit().create(DiamondService.class)
                    .getDiamondList(wrapper.getUid(), wrapper.getAuthCode(), wrapper.getAppId(), wrapper.getClientId())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new Action1<JsonObject>() {
                        @Override
                        public void call(JsonObject json) {
                            RunRequestDiamondList.answer(json.toString(), NativeOut.nativeOutProtocol.get_product_list_ret, NativeOut.nativeOutProtocol.get_product_list_ret);
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            NativeOut.returnFailedInfor(String.valueOf(throwable.getMessage()), NativeOut.nativeOutProtocol.get_product_list_ret);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
