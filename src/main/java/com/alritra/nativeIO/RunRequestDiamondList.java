package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.pay.network.DiamondService;
import com.google.gson.JsonObject;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import java.util.Map;

import org.json.JSONObject;

/**
 * Lists the diamond products from the pay server: request_diamond_list_success_ret with the server's "result" in "data", or request_diamond_list_failed_ret.
 */
class RunRequestDiamondList implements RunCmd {
    /**
     * A reply whose result.code is 0 is a success and goes on in "data"; anything else is a
     * failure.
     */
    static void answer(String reply, NativeOut.nativeOutProtocol success, NativeOut.nativeOutProtocol failed) {
        try {
            // A reply without a "result" object throws, and the catch answers it as failed.
            JSONObject result = new JSONObject(reply).getJSONObject("result");
            // A missing code counts as -1, so only an explicit 0 is a success.
            if (result.optInt("code", -1) != 0) {
                // The failure answer carries the whole raw reply, not only the result object.
                NativeOut.returnFailedInfor(reply, failed);
                return;
            }
            MapTool mapobj = new MapTool();
            mapobj.setCmd(success);
            // The inner object goes into "data": for {"result":{"code":0,...}}, "data" holds
            // {"code":0,...}.
            mapobj.set("data", result);
            NativeOut.onCallNativeFunction(mapobj.getJsonstr());
        } catch (Exception e) {
            NativeOut.returnFailedInfor(reply, failed);
        }
    }

    /** Asks the pay server for the diamond list and answers the game under these result names. */
    static void request(final NativeOut.nativeOutProtocol success, final NativeOut.nativeOutProtocol failed) {
        // Exceptions while building the call reach the caller's try block; errors from the request
        // reach the second callback.
        SDKWrapper wrapper = SDKWrapper.getInstance();
        wrapper.getRetrofit().create(DiamondService.class)
                .getDiamondList(wrapper.getUid(), wrapper.getAuthCode(), wrapper.getAppId(), wrapper.getClientId())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<JsonObject>() {
                    @Override
                    public void call(JsonObject json) {
                        answer(json.toString(), success, failed);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        NativeOut.returnFailedInfor(String.valueOf(throwable.getMessage()), failed);
                    }
                });
    }

    @Override
    public void run(Map<String, Object> map) {
        try {
            request(NativeOut.nativeOutProtocol.request_diamond_list_success_ret, NativeOut.nativeOutProtocol.request_diamond_list_failed_ret);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
