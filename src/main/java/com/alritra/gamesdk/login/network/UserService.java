/*
 * Declares the login server's endpoints as a Retrofit interface. Each method maps to one HTTP
 * call, its annotated parameters become query values, form fields or a query map, and the call
 * returns an RxJava Observable of a Gson JsonObject. LoginNetMsgCenter creates a proxy from
 * SDKWrapper's Retrofit and converts these results to org.json objects; reportUser is used through
 * a proxy built for a separate report server.
 */
package com.alritra.gamesdk.login.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.Field;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * 用户登录模块的接口
 *
 */
public interface UserService {

    @GET("open/v4/user/getLoginType")
    Observable<JsonObject> configLoginWay(
            @Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("clientSdk") String sdkNames,
            @Query("package") String packageName
    );

    /**
     * Only the access_token query value is sent with this request.
     */
    @GET("open/v4/360user/info")
    Observable<JsonObject> get360UserInfo(@Query("access_token") String accessToken);

    //bind new account
    @FormUrlEncoded
    @POST("open/v4/user/bindByTyID")
    Observable<JsonObject> bindByTyId(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Query("alritraId") String alritraId,
            @Field("passwd")String passwd
    );

    //check the phone exist the same phone user
    @GET("open/v4/user/listUser")
    Observable<JsonObject> listSamePhoneUser(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("token") String token
    );

    // check whether the sms verify code is valid
    @GET("open/v4/user/checkSmsVerifyCode")
    Observable<JsonObject> checkSmsVerifyCode(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Query("vcode") String vcode
    );

    /**
     * whatfor receives the caller's verify-code type; LoginNetMsgCenter fills userId with "0" when
     * no stored login id is known.
     */
    @GET("open/v4/user/sendSmsVerifyCode")
    Observable<JsonObject> getSmsLoginVerifyCode(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Query("whatfor") String whatfor,
            @Query("userId") String userId
    );

    /**
     * clientId comes before appId here; both are plain Strings, so the compiler cannot catch a
     * caller that swaps them.
     */
    @GET("open/v4/user/getSmsBindCode")
    Observable<JsonObject> getSmsConfig(
            @Query("clientId") String clientId,
            @Query("appId") String appId
    );

    /**
     * The value LoginNetMsgCenter passes as bindId goes out under the key bindOrderId.
     */
    @GET("open/v4/user/checkSmsBindCode")
    Observable<JsonObject> checkSmsBind(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("bindOrderId") String bindOrderId
    );

    @FormUrlEncoded
    @POST("open/v4/user/getGuestBindCode")
    Observable<JsonObject> getGuestBindCode(
            @Query("clientId") String clientId,
            @Query("appId") String appId,
            @Query("token") String token,
            @Query("userId") String userId,
            @Field("passwd") String passwd
    );

    @GET("open/v4/user/loginByToken")
    Observable<JsonObject> loginByToken(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("token") String token,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("packageName") String packageName,
            @Query("channelName") String channelName,
            @Query("buildNumber") String buildNumber,
            @Query("versionCode") int versionCode,
            @Query("uuid_v4") String uuid,
            @Query("imei1") String imei1,
            @Query("imei2") String imei2,
            @QueryMap HashMap<String, String> extra
    );

    /**
     * userInfo and create_false take loginGuest's guestInfo and createFalse strings unchanged.
     */
    @GET("open/v4/user/createGuest")
    Observable<JsonObject> guestLogin(
            @Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("imei1") String imei1,
            @Query("imei2") String imei2,
            @Query("userInfo") String userInfo,
            @Query("create_false") String createFalse,
            @QueryMap HashMap<String, String> extra
    );

    /**
     * The password is the only form field; userId may be an empty string when the caller has no
     * stored login id.
     */
    @FormUrlEncoded
    @POST("open/v4/user/checkPassword")
    Observable<JsonObject> checkPassword(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Field("password") String password,
            @Query("userId") String userId
    );

    /**
     * The SMS code travels in the URL as vcode, and the new password in the form body.
     */
    @FormUrlEncoded
    @POST("open/v4/user/changePassword")
    Observable<JsonObject> changePassword(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("mobile") String mobile,
            @Field("password") String password,
            @Query("vcode") String vcode
    );

    /**
     * sign must be the MD5 computed over the same userid, accused_userid, clientid, gameid and
     * type values sent here; act names the action on the report server.
     */
    @GET("/")
    Observable<JsonObject> reportUser(
            @Query("act") String act,
            @Query("userid") String userid,
            @Query("clientid") String clientid,
            @Query("gameid") String gameid,
            @Query("accused_userid") String accused_userid,
            @Query("type") String type,
            @Query("sign") String sign
    );

    @GET("/open/v6/user/sendSmsCode")
    Observable<JsonObject> getVerifyCode(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("imei") String imei,
            @Query("androidId") String androidId,
            @Query("mac") String mac,
            @Query("uuid") String uuid,
            @Query("mobile") String mobile,
            @Query("type") String type,
            @QueryMap HashMap<String, String> extra
    );

    /**
     * passwd is the only form field; extra is a single query string rather than a map.
     */
    @FormUrlEncoded
    @POST("/open/v6/user/unbindMobile")
    Observable<JsonObject> exchangeMobile(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("imei") String imei,
            @Query("androidId") String androidId,
            @Query("mac") String mac,
            @Query("uuid") String uuid,
            @Query("userId") String userId,
            @Field("passwd") String passwd,
            @Query("vcode") String vcode,
            @Query("mobile") String mobile,
            @Query("extra") String extra);

    /**
     * Sends the same fingerprint keys as v6deviceAccountExistCheck, plus the entries of the extra
     * map as query values.
     */
    @GET("open/v6/user/accountExistCheck")
    Observable<JsonObject> v6accountExistCheck(
            @Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @QueryMap HashMap<String, String> extra
    );

    /**
     * Has two form fields, passwd and userPwd; LoginNetMsgCenter takes userPwd out of the extra
     * map so it travels here in the body rather than through the QueryMap.
     */
    @FormUrlEncoded
    @POST("open/v6/user/bindBySnsId")
    Observable<JsonObject> v6BindBySnsId(
            @Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid,
            @Query("snsId") String snsId,
            @Query("snsToken") String snsToken,
            @Query("userId") String userId,
            @Field("passwd") String passwd,
            @Field("userPwd") String userPwd,
            @QueryMap HashMap<String, String> extra
    );

    /**
     * Sends only the fixed device fingerprint, with no query map.
     */
    @GET("open/v6/user/deviceAccountExistCheck")
    Observable<JsonObject> v6deviceAccountExistCheck(
            @Query("appId") String appId,
            @Query("deviceId") String deviceId,
            @Query("clientId") String clientId,
            @Query("phoneType") String phoneType,
            @Query("deviceName") String deviceName,
            @Query("mac") String mac,
            @Query("imei") String imei,
            @Query("imsi") String imsi,
            @Query("androidId") String androidId,
            @Query("iccid") String iccid
    );

    /**
     * Sends a short device fingerprint of imei, androidId, mac and uuid along with the mobile and
     * userId.
     */
    @GET("/open/v6/user/accountInfoCheck")
    Observable<JsonObject> v6AccountInfoCheck(
            @Query("appId") String appId,
            @Query("clientId") String clientId,
            @Query("imei") String imei,
            @Query("androidId") String androidId,
            @Query("mac") String mac,
            @Query("uuid") String uuid,
            @Query("mobile") String mobile,
            @Query("userId") String userId
    );
}
