/*
 * Builds each login request by filling a UserService call with the app id and client id from
 * SDKWrapper, device identifiers and the caller's arguments. Each result is composed through
 * TyTransformer, which turns the service's Observable of Gson JsonObject into an Observable of
 * org.json JSONObject. One lazily created instance holds the UserService proxy and the SDKWrapper
 * reference, and both are set only by init(), so init() must run before any request method. Some
 * methods go on to map the JSON into SMSConfigResult or TokenResult, and some subscribe on the
 * RxJava io scheduler. reportUser instead builds its own service for a separate server and signs
 * its parameters with MD5.
 */
package com.alritra.gamesdk.login.network;

import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.model.SMSConfigResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.model.PhoneInfo;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.MD5Util;
import com.alritra.gamesdk.util.ResourceUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

import retrofit.Retrofit;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class LoginNetMsgCenter {

    /**
     * The one shared instance, created by the first getInstance call and returned unchanged
     * afterwards.
     */
    private static LoginNetMsgCenter instance = null;
    /**
     * Read from SDKWrapper when the instance is constructed; the request methods go through
     * userService instead, which init() builds from its own getRetrofit() call.
     */
    private Retrofit _retrofit = SDKWrapper.getInstance().getRetrofit();
    /**
     * Null until init() runs; every request method except reportUser dereferences it, so calling
     * one before init() throws NullPointerException.
     */
    private UserService userService = null;
    /**
     * Null until init(); it supplies the app id, client id, PhoneInfo and context used by most
     * requests.
     */
    private SDKWrapper sdkWrapper = null;

    /**
     * Creates a new service proxy from the Retrofit that SDKWrapper returns at this moment,
     * replacing any earlier proxy and wrapper reference.
     */
    public void init() {
        sdkWrapper = SDKWrapper.getInstance();
        userService = SDKWrapper.getInstance().getRetrofit().create(UserService.class);
    }

    /**
     * Same as init(), so requests made after this call use whatever Retrofit SDKWrapper hands out
     * now rather than the one captured at the last init().
     */
    public void refreshApi() {
        init();
    }

    /**
     * Creating the instance does not call init(), so callers must call init() themselves before
     * the first request.
     */
    public static LoginNetMsgCenter getInstance() {
        if (instance == null) {
            instance = new LoginNetMsgCenter();
        }
        return instance;
    }

    /**
     * Sends the full device fingerprint from AlriTraUtil together with the package name read from
     * the string resource alritra_packageName; sdkNames goes out as the clientSdk query value.
     */
    public Observable<JSONObject> configLoginWay(Context context, String sdkNames) {
        return userService.configLoginWay(
                sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                sdkNames,
                ResourceUtil.getString(context, "alritra_packageName")
        ).compose(TyTransformer.getJsonTransformer(context));
    }

    /**
     * Only the access token is sent; no app id, client id or device data is attached.
     */
    public Observable<JSONObject> get360UserInfo(Context context, String access_token) {
        return userService.get360UserInfo(access_token)
                .compose(TyTransformer.getJsonTransformer(context));
    }

    /**
     * phone and id travel as the mobile and alritraId query values, while pwd goes in the form
     * body as passwd.
     */
    public Observable<JSONObject> requestBindTyIDCode(Context context, String phone, String id,
                                                      String pwd) {
        return userService.bindByTyId(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                phone,
                id, pwd
        ).compose(TyTransformer.getJsonTransformer(context));

    }

    public Observable<JSONObject> listUserByToken(Context context, String token) {
        return userService.listSamePhoneUser(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                token
        ).compose(TyTransformer.getJsonTransformer(context));

    }

    /**
     * The account field is sent as mobile and smsCode as vcode.
     */
    public Observable<JSONObject> checkSmsVerifyCode(Context context,
                                                     ViewEventData.LoginClick loginClickData) {
        return userService.checkSmsVerifyCode(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                loginClickData.account,
                loginClickData.smsCode
        ).compose(TyTransformer.getJsonTransformer(context));

    }

    /**
     * The userId query falls back to "0" when there is no stored local login with a non-empty id,
     * so a first-time request sends userId=0 with the account as mobile and data.typeVerifyCode as
     * whatfor.
     */
    public Observable<JSONObject> requestVerifyCode(Context context,
                                                    ViewEventData.LoginClick data) {
        String id = "0";
        if (data != null && data.localLoginData != null && !TextUtils.
                isEmpty(data.localLoginData.getId())) {
            id = data.localLoginData.getId();
        }
        return userService.getSmsLoginVerifyCode(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                data.account,
                data.typeVerifyCode,
                id
        ).compose(TyTransformer.getJsonTransformer(context));

    }

    /**
     * Uses the transformer overload without a Context, so the caller needs no Context.
     */
    public Observable<JSONObject> checkSmsBind(String bindId) {
        return userService.checkSmsBind(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                bindId
        ).compose(TyTransformer.getJsonTransformer());

    }

    /**
     * Device details come from the PhoneInfo cached on SDKWrapper rather than from AlriTraUtil,
     * and the extra query map starts from the map returned by AntiEmulatorUtil.
     */
    public Observable<JSONObject> loginByToken(Context context, String token,
                                               HashMap<String, String> extra) {
        PhoneInfo phoneInfo = sdkWrapper.getPhoneInfo();
        HashMap<String, String> map = AntiEmulatorUtil.getInstance().getAntiMap();
        // Each entry in extra is put over the anti-emulator map, so a key found in both ends up
        // with the value from extra; a null extra adds nothing.
        if (extra != null) {
            Set<String> keySet = extra.keySet();
            for (String key : keySet) {
                map.put(key, extra.get(key));
            }
        }
        // Http.addCommonParames builds the QueryMap from the merged map;
        // subscribeOn(Schedulers.io()) runs the request on the io scheduler whichever thread
        // subscribes.
        return userService.loginByToken(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                token,
                phoneInfo.getPhoneType(),
                phoneInfo.getDeviceName(),
                phoneInfo.getMac(),
                phoneInfo.getIMEI(),
                phoneInfo.getIMSI(),
                phoneInfo.getAndroidId(),
                phoneInfo.getICCID(),
                ResourceUtil.getString(context, "alritra_packageName"),
                ResourceUtil.getString(context, "alritra_channelName"),
                ResourceUtil.getString(context, "alritra_build_number"),
                AlriTraUtil.getPackageVersionCode(),
                CMacAddr2.getins().getUuid(),
                phoneInfo.getIMEI1(),
                phoneInfo.getIMEI2(),
                Http.addCommonParames(map)
        ).subscribeOn(Schedulers.io()).compose(TyTransformer.getJsonTransformer(context));

    }

    /**
     * clientId is passed before appId to match getGuestBindCode's parameter order; token and id go
     * as query values and pwd as the passwd form field.
     */
    public Observable<SMSConfigResult> smsConfigBind(Context context, String token, String id,
                                                     String pwd) {
        return userService.getGuestBindCode(
                sdkWrapper.getClientId(),
                sdkWrapper.getAppId(),
                token,
                id, pwd
        ).compose(TyTransformer.getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
                    @Override
                    public Observable<SMSConfigResult> call(Observable<JSONObject> old) {
                        // Each JSON response is handed to a fresh SMSConfigResult, and the value
                        // that parse returns is what subscribers receive.
                        return old.map(new Func1<JSONObject, SMSConfigResult>() {
                            @Override
                            public SMSConfigResult call(JSONObject json) {
                                return new SMSConfigResult().parse(json);
                            }
                        });
                    }
                });

    }

    /**
     * Uses the same JSON-to-SMSConfigResult mapping as smsConfigBind, but sends only the client id
     * and app id, with no token or user data.
     */
    public Observable<SMSConfigResult> smsConfigLogin(Context context) {
        return userService.getSmsConfig(
                sdkWrapper.getClientId(),
                sdkWrapper.getAppId()
        ).compose(TyTransformer.getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, SMSConfigResult>() {
                    @Override
                    public Observable<SMSConfigResult> call(Observable<JSONObject> old) {
                        return old.map(new Func1<JSONObject, SMSConfigResult>() {
                            @Override
                            public SMSConfigResult call(JSONObject json) {
                                return new SMSConfigResult().parse(json);
                            }
                        });
                    }
                });

    }

    /**
     * Convenience overload that passes a new empty map, so the QueryMap holds only what
     * Http.addCommonParames adds to an empty map.
     */
    public Observable<JSONObject> loginGuest(Context context, String guestInfo,
                                             String createFalse) {
        return loginGuest(context, guestInfo, createFalse, new HashMap<String, String>());

    }

    /**
     * guestInfo is sent as userInfo and createFalse as create_false; IMEI1 and IMEI2 come from
     * SDKWrapper's PhoneInfo, while the other identifiers come from AlriTraUtil.
     */
    public Observable<JSONObject> loginGuest(Context context, String guestInfo, String createFalse,
                                             HashMap<String, String> map) {
        return userService.guestLogin(
                sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                sdkWrapper.getPhoneInfo().getIMEI1(),
                sdkWrapper.getPhoneInfo().getIMEI2(),
                guestInfo,
                createFalse,
                Http.addCommonParames(map)
        ).subscribeOn(Schedulers.io())
                .compose(TyTransformer.getJsonTransformer(context));

    }

    /**
     * Here userId defaults to an empty string, not "0" as in requestVerifyCode, when no stored
     * login id exists; the password goes in the form body and each response is parsed into a new
     * TokenResult.
     */
    public Observable<TokenResult> loginNormal(Context context, ViewEventData.LoginClick data) {
        String id = "";
        if (data.localLoginData != null && !TextUtils.isEmpty(data.localLoginData.getId())) {
            id = data.localLoginData.getId();
        }
        return userService.checkPassword(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                data.account,
                data.password,
                id
        ).compose(TyTransformer.getJsonTransformer(context))
                .compose(new Observable.Transformer<JSONObject, TokenResult>() {
                    @Override
                    public Observable<TokenResult> call(Observable<JSONObject> old) {
                        return old.map(new Func1<JSONObject, TokenResult>() {

                            @Override
                            public TokenResult call(JSONObject json) {
                                return new TokenResult().parse(json);
                            }
                        });
                    }
                });

    }

    /**
     * Sends the account as mobile and the SMS code as vcode in the URL, and the new password in
     * the form body.
     */
    public Observable<JSONObject> setPwdByVerifyCode(Context context,
                                                     ViewEventData.LoginClick data) {
        return userService.changePassword(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                data.account,
                data.password,
                data.smsCode
        ).compose(TyTransformer.getJsonTransformer(context));

    }

    /**
     * Builds a separate Retrofit service for the address in the string resource
     * alritra_report_server rather than using userService, and reads every id straight from
     * SDKWrapper, so it does not rely on init().
     */
    public Observable<JSONObject> reportUser(Context context, String userId) {
        Retrofit retrofit = SDKWrapper.getInstance().getRetrofit(ResourceUtil.getString(context, "alritra_report_server"));
        UserService reportService = retrofit.create(UserService.class);
        // sign is the MD5 of the parameters wrapped in a fixed prefix and suffix
        String signstr = String.format("report.example-api-" +
                                               "userid=%s" +
                                               "accused_userid=%s" +
                                               "clientid=%s" +
                                               "gameid=%s" +
                                               "type=%s" +
                                               "-report.example-api",
                SDKWrapper.getInstance().getUid(),
                userId,
                SDKWrapper.getInstance().getClientId(),
                SDKWrapper.getInstance().getAppId(),
                "1");
        // The uid, userId, client id, app id and type "1" are sent both inside the signed string
        // and as query values, in a different order; changing any query value without changing the
        // matching format argument leaves the signature covering values that were not sent.
        String md5signstr = MD5Util.MD5(signstr);
        return reportService.reportUser("api.reportUser",
                SDKWrapper.getInstance().getUid(),
                SDKWrapper.getInstance().getClientId(),
                SDKWrapper.getInstance().getAppId(),
                userId,
                "1",
                md5signstr).compose(TyTransformer.getJsonTransformer(context));
    }

    /**
     * Has no Context parameter, so the transformer gets SDKWrapper's stored context; extra becomes
     * the QueryMap after passing through Http.addCommonParames.
     */
    public Observable<JSONObject> getV6VerfyCode(String mobile, String type,
                                                 HashMap<String, String> extra) {
        return userService.getVerifyCode(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getEncryptMac(),
                CMacAddr2.getins().getUuid(),
                mobile, type,
                Http.addCommonParames(extra)
        ).subscribeOn(Schedulers.io())
                .compose(TyTransformer.getJsonTransformer(sdkWrapper.getContext()));
    }

    /**
     * Unlike the other calls, sends the MAC from CMacAddr2.GetMac() instead of
     * AlriTraUtil.getEncryptMac(), and extra is one plain query string, not a map; the password
     * goes in the form body as passwd.
     */
    public Observable<JSONObject> exchangeMobile(String mobole, String vcode, String password,
                                                          String userId, String extra) {
        return userService.exchangeMobile(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getAndroidId(),
                CMacAddr2.getins().GetMac(),
                CMacAddr2.getins().getUuid(),
                userId,
                password,
                vcode,
                mobole,
                extra
        ).subscribeOn(Schedulers.io())
                .compose(TyTransformer.getJsonTransformer(sdkWrapper.getContext()));
    }

    /**
     * Sends the same device fingerprint as deviceAccountExistCheck, plus the QueryMap built by
     * Http.addCommonParames from extra.
     */
    public Observable<JSONObject> accountExistCheck(Context context, HashMap<String, String> extra) {
        return userService.v6accountExistCheck(
                sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                Http.addCommonParames(extra)
        ).subscribeOn(Schedulers.io())
                .compose(TyTransformer.getJsonTransformer(context));
    }

    /**
     * snsId, snsToken and userId travel as query values; passwd goes in the form body.
     */
    public Observable<JSONObject> bindBySnsId(String snsId, String snsToken,
                                              String userId, String passwd,
                                              HashMap<String, String> extra) {
        // Java evaluates the arguments left to right, so extra.remove("userPwd") takes that entry
        // out of the map before Http.addCommonParames builds the QueryMap; for example extra
        // {userPwd=x, k=v} sends userPwd=x as a form field and k=v as a query value, never userPwd
        // in the URL.
        return userService.v6BindBySnsId(
                sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID(),
                snsId,
                snsToken,
                userId,
                passwd,
                extra == null ? null : extra.remove("userPwd"),
                Http.addCommonParames(extra)
        ).subscribeOn(Schedulers.io())
         .compose(TyTransformer.getJsonTransformer(SDKWrapper.getInstance().getContext()));
    }

    /**
     * Same fingerprint as accountExistCheck but with no extra map, so Http.addCommonParames is
     * never called and no common parameters are added.
     */
    public Observable<JSONObject> deviceAccountExistCheck(Context context) {
        return userService.v6deviceAccountExistCheck(
                sdkWrapper.getAppId(),
                AlriTraUtil.getDeviceId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getPhoneType(),
                AlriTraUtil.getDeviceName(),
                AlriTraUtil.getEncryptMac(),
                AlriTraUtil.getIMEI(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getICCID()
        ).subscribeOn(Schedulers.io())
        .compose(TyTransformer.getJsonTransformer(context));
    }

    /**
     * Runs on the io scheduler and uses the transformer overload without a Context; mobile and
     * userId are the only caller-supplied values.
     */
    public Observable<JSONObject> accountInfoCheck(String mobile, String userId) {
        return userService.v6AccountInfoCheck(
                sdkWrapper.getAppId(),
                sdkWrapper.getClientId(),
                AlriTraUtil.getIMSI(),
                AlriTraUtil.getAndroidId(),
                AlriTraUtil.getEncryptMac(),
                CMacAddr2.getins().getUuid(),
                mobile, userId
        ).subscribeOn(Schedulers.io())
                .compose(TyTransformer.getJsonTransformer());
    }
}
