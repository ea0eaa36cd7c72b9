/*
 * Declares the Retrofit endpoints: two form posts for real-name authentication and its update,
 * each answered as a JSON object through an RxJava Observable, and one raw post for log events.
 * Paths are relative to the base URL of the Retrofit that creates the service.
 */
package com.alritra.survey.net;

import com.google.gson.JsonObject;

import io.reactivex.Observable;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * 定义网络请求
 */
public interface SdkService {
    /**
     * 防沉迷认证网络请求
     */
    @FormUrlEncoded
    @POST("anti-addiction/v1/user/authentication.json")
    Observable<JsonObject> survey(@Field("namespace") String namespace
            , @Field("user_id") String user_id
            , @Field("duid") String duid
            , @Field("citizen_id") String citizen_id
            , @Field("citizen_name") String citizen_name
            , @Field("token") String token
            , @Field("client_id") String client_id
    );

    /**
     * 重新实名认证
     */
    @FormUrlEncoded
    @POST("anti-addiction/v1/user/authentication/update.json")
    Observable<JsonObject> reSurvey(@Field("namespace") String namespace
            , @Field("user_id") String user_id
            , @Field("duid") String duid
            , @Field("citizen_id") String citizen_id
            , @Field("citizen_name") String citizen_name
            , @Field("token") String token
            , @Field("old_citizen_id") String old_citizen_id
            , @Field("old_citizen_name") String old_citizen_name
            , @Field("client_id") String client_id
    );

    /**
     * Used by LogNetMsgCenter.reportLog; the request body is sent as given, and this header is the
     * same for every call.
     */
    @Headers("Content-Type:application/x-www-form-urlencoded")
    @POST("api/bilog5/text")
    Call<ResponseBody> reqPost(@Body RequestBody json);
}
