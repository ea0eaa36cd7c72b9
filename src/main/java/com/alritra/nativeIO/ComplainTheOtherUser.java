package com.alritra.nativeIO;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;

import org.json.JSONObject;

import java.util.Map;

import rx.Subscriber;

/**
 * Reports another user (userId) to the report server through LoginNetMsgCenter.reportUser;
 * answers complain_the_other_user_succ when the server's code is 0, otherwise _fail.
 */
class ComplainTheOtherUser implements RunCmd {

    @Override
    public void run(Map<String, Object> map) {
        try {
            // A missing userId throws here. It is caught below, and neither succ nor fail is sent.
            String userId = map.get("userId").toString();
            LoginNetMsgCenter.getInstance().reportUser(SDKWrapper.getInstance().getContext(), userId)
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A null error message is sent as "null".
                            NativeOut.returnFailedInfor(String.valueOf(e.getMessage()), NativeOut.nativeOutProtocol.complain_the_other_user_fail);
                        }

                        @Override
                        public void onNext(JSONObject json) {
                            JSONObject result = json.optJSONObject("result");
                            // Success needs result.code to be exactly 0. A missing result or code
                            // (default -1) counts as failure, and the whole response is passed
                            // back.
                            if (result == null || result.optInt("code", -1) != 0) {
                                NativeOut.returnFailedInfor(json.toString(), NativeOut.nativeOutProtocol.complain_the_other_user_fail);
                                return;
                            }
                            try {
                                MapTool mapobj = new MapTool();
                                mapobj.setCmd(NativeOut.nativeOutProtocol.complain_the_other_user_succ);
                                NativeOut.onCallNativeFunction(mapobj.getJsonstr());
                            } catch (Exception e) {
                                // If the success reply cannot be built, this is only printed.
                                e.printStackTrace();
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
