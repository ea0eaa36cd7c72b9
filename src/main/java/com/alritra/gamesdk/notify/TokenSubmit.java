/*
 * Reports a device's push token to a server so it can be linked to the signed-in user. Each public
 * entry point checks the token and push type, then calls a private sender with the user id from
 * the SDK wrapper singleton. One sender builds a Bundle of account, device, locale and app fields
 * and merges in extra entries. It then sends the Bundle through ApiHelper on the IO scheduler,
 * observes the reply on the main thread, and logs a "604" event. The other sender builds a smaller
 * map and submits it through the push network service. Both senders stop early on an empty user id
 * or auth code, and both only log the server's result code.
 */
package com.alritra.gamesdk.notify;

import android.os.Bundle;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.log.LogManager;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.push.TYPushManager;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TokenSubmit {

    public TokenSubmit() {

    }

    /**
     * If the token or push type is empty, this returns without logging anything. Otherwise it
     * forwards the current uid, which may be empty and is rejected by the sender.
     */
    public void tryToFeedToken(String token, String pushType, HashMap<String, String> drmData) {
        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(pushType)) {


            SDKLog.i("=======uid:=======" + SDKWrapper.getInstance().getUid());

            feedPushToken(token, pushType, SDKWrapper.getInstance().getUid(), drmData);
            SDKLog.i("try to feed " + pushType + "'s push token");
        }
    }

    /**
     * Needs a non-empty userId and auth code because both go into the request. If either is
     * missing, it logs an error and sends nothing, not even the 604 event.
     */
    private void feedPushToken(String token, String pushType, String userId, HashMap<String, String> drmData) {

        if (TextUtils.isEmpty(userId)) {
            SDKLog.e("userId is empty");
            return;
        }
        String authCode = SDKWrapper.getInstance().getAuthCode();
        if (TextUtils.isEmpty(authCode)) {
            SDKLog.e("authCode is empty");
            return;
        }
        SDKLog.i("feed push token start");

        Bundle params = new Bundle();

        params.putString("type", pushType);
        params.putString("authorCode", authCode);
        params.putString("token", token);
        params.putString("userId", userId);
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("package", SDKWrapper.getInstance().getPackageName());
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("gameId", SDKWrapper.getInstance().getGameId());

        // 大区ID
        params.putString("cloudId", SDKWrapper.getInstance().getCloudId());
        // 国家
        params.putString("country",Util.getCountry());
        // 语言
        params.putString("language",Util.getLanguage());
        // 时区
        params.putString("timeZone",Util.getCurrentTimeZone());
        // 运营商
        params.putString("phoneType",Util.getPhoneType());

        // 设备码Id
        params.putString("deviceId", AlriTraUtil.getDeviceId());
        // 设备码名称
        params.putString("deviceName", AlriTraUtil.getDeviceName());
        // 终端mac地址
        params.putString("mac", AlriTraUtil.getEncryptMac());
        //Android ID
        params.putString("androidId",AlriTraUtil.getAndroidId());
        //手机品牌
        PhoneInfo phoneInfo = SDKWrapper.getInstance().getPhoneInfo();
        params.putString("buildName",phoneInfo.getBuildName());
        //硬件名称
        params.putString("hardwareName",phoneInfo.getHardwareName());
        //手机平台版本
        params.putString("osVersion", phoneInfo.getOsVersion());
        //系统名字
        params.putString("osName",phoneInfo.getOsName());
        //API级别
        params.putString("apiLevel",phoneInfo.getApiLevel());
        //pkg版本号
        params.putString("appVersionName", AlriTraUtil.getVersion(SDKWrapper.getInstance().getContext()));
        //pkg版本码
        params.putString("appVersionCode",String.valueOf(AlriTraUtil.getPackageVersionCode()));
        // Permission is encoded as the string "1" when granted and "2" otherwise, not as true or
        // false.
        params.putString("pushPermission", Util.checkPushPermission() ? "1" : "2");
        params.putString("pushSDKVersion", ThirdSDKManager.getString("pushSDKVersion"));


        // 判断是否有多余参数，有则添加
        if (drmData != null && drmData.size() > 0) {
            // Extra entries are added last. Because Bundle.putString replaces an existing key, a
            // drmData key such as "token" overrides the value set above.
            Set<String> keySet = drmData.keySet();
            for (String key : keySet) {
                params.putString(key, drmData.get(key));
            }
        }
        String jsonUrl = "https://push.sdkvendor.example/push/report_data.json";
        // Network work runs on the RxJava IO scheduler and callbacks run on the Android main
        // thread. The call does not wait for the reply, so the 604 event below is logged before
        // the server answers.
        ApiHelper.getInstance().get(jsonUrl, params, true).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed request is only logged; nothing here retries it.
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // A reply counts as success only when result.code is the string "0". For
                        // example, code "1" logs a failure. A reply with no result object or no
                        // code logs neither and is only dumped raw below.
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (null != result && result.has("code")) {
                            String codeResult = result.optString("code");
                            if (!TextUtils.isEmpty(codeResult) && codeResult.equals("0")) {
                                SDKLog.i("feed push token success");
                            } else {
                                SDKLog.e("feed push token failed. code:[" + codeResult + "]");
                            }
                        }
                        SDKLog.i(" feed push token ========= >  " + jsonObject.toString());
                    }
                });

        // The local 604 event carries only the token, type and push SDK version. It is sent
        // whatever the server later answers, and a JSON error just prints the stack trace.
        JSONObject tokenEvent = new JSONObject();
        try {
            tokenEvent.put("pushToken",token);
            tokenEvent.put("pushType",pushType);
            tokenEvent.put("pushSDKVersion", ThirdSDKManager.getString("pushSDKVersion"));
            LogManager.getInstance().reportJsonString("604", tokenEvent.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same empty checks as the other overload, but it logs before sending. The sender takes token,
     * type, accessId and then uid, so the order matters because accessId and userId are both
     * strings.
     */
    public void tryToFeedToken(String token, String pushType, String accessId) {

        if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(pushType)) {
            SDKLog.i("try to feed " + pushType + "'s push token");
            feedPushToken(token, pushType, accessId, SDKWrapper.getInstance().getUid());
        }
    }

    /**
     * Uses the same userId and auth-code guards as the Bundle sender but fills a HashMap. It reads
     * cloudId from ThirdSDKManager rather than the wrapper, and lets Http.addCommonParames add its
     * shared fields.
     */
    private void feedPushToken(String token, String pushType, String accessId, String userId) {

        if (TextUtils.isEmpty(userId)) {
            SDKLog.e("userId is empty");
            return;
        }
        String authCode = SDKWrapper.getInstance().getAuthCode();
        if (TextUtils.isEmpty(authCode)) {
            SDKLog.e("authCode is empty");
            return;
        }
        HashMap<String, String> taskParams = new HashMap<>();
        taskParams.put("type", pushType);
        taskParams.put("authorCode", authCode);
        taskParams.put("token", token);
        taskParams.put("userId", userId);
        taskParams.put("clientId", SDKWrapper.getInstance().getClientId());
        taskParams.put("package", SDKWrapper.getInstance().getPackageName());
        taskParams.put("accessId", accessId);
        taskParams.put("appId", SDKWrapper.getInstance().getAppId());
        taskParams.put("cloudId", ThirdSDKManager.getString("alritra_cloudId"));
        // Threading and JSON conversion are left to the transformer. Unlike the Bundle sender,
        // this path logs no 604 event and does not log the raw reply.
        TYPushManager.getInstance().getPushNetService()
                .feedPushToken(Http.addCommonParames(taskParams))
                .compose(TyTransformer.getJsonTransformer(false))
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        // Applies the same success rule as the Bundle sender: only a result.code
                        // of "0" is logged as success.
                        JSONObject result = jsonObject.optJSONObject("result");
                        if (null != result && result.has("code")) {
                            String codeResult = result.optString("code");
                            if (!TextUtils.isEmpty(codeResult) && codeResult.equals("0")) {
                                SDKLog.i("feed push token success");
                            } else {
                                SDKLog.e("feed push token failed. code:[" + codeResult + "]");
                            }
                        }
                    }
                });
    }

}
