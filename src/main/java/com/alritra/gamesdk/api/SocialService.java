package com.alritra.gamesdk.api;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.util.HashMap;

import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

import rx.Observable;

/**
 * 用户资料、好友、排行榜和地理位置上报的接口。每个请求都带 userId、authorCode、appId、clientId，
 * 结果为服务端返回的原始 JSON 文本：{"result":{"code":0,...}}
 */
public interface SocialService {

    /**
     * Paths are relative and resolve against the Retrofit base URL. Every call returns the raw
     * body, which holds the connection until it is read or closed.
     */
    @GET("open/v3/user/setUserInfo")
    Observable<ResponseBody> setUserInfo(@QueryMap HashMap<String, String> map);

    @GET("open/v3/user/getUserInfo")
    Observable<ResponseBody> getUserInfo(@QueryMap HashMap<String, String> map);

    // 用网址设置头像
    @GET("open/v3/user/setHeadUrl")
    Observable<ResponseBody> setHeadUrl(@QueryMap HashMap<String, String> map);

    // 上传头像图片，图片数据为请求体
    @POST("open/v3/user/uploadHead")
    Observable<ResponseBody> uploadHead(@QueryMap HashMap<String, String> map, @Body RequestBody pic);

    // 上传生活照，图片数据为请求体
    @POST("open/v3/user/uploadLifePic")
    Observable<ResponseBody> uploadLifePic(@QueryMap HashMap<String, String> map, @Body RequestBody pic);

    /**
     * Add, delete and verify change server state even though they are GET requests, so repeating a
     * call repeats the change.
     */
    @GET("open/v3/friend/add")
    Observable<ResponseBody> friendAdd(@QueryMap HashMap<String, String> map);

    @GET("open/v3/friend/del")
    Observable<ResponseBody> friendDel(@QueryMap HashMap<String, String> map);

    @GET("open/v3/friend/verify")
    Observable<ResponseBody> friendVerify(@QueryMap HashMap<String, String> map);

    @GET("open/v3/friend/list")
    Observable<ResponseBody> friendList(@QueryMap HashMap<String, String> map);

    @GET("open/v3/friend/requestList")
    Observable<ResponseBody> friendRequestList(@QueryMap HashMap<String, String> map);

    @GET("open/v3/friend/nearby")
    Observable<ResponseBody> friendNearby(@QueryMap HashMap<String, String> map);

    // 上传通讯录（JSON 数组为请求体），返回其中已注册的玩家
    @POST("open/v3/friend/contacts")
    Observable<ResponseBody> friendContact(@QueryMap HashMap<String, String> map, @Body RequestBody contacts);

    // 上传通讯录（JSON 数组为请求体），返回其中可邀请的联系人和邀请短信
    @POST("open/v3/friend/invite")
    Observable<ResponseBody> inviteContact(@QueryMap HashMap<String, String> map, @Body RequestBody contacts);

    @GET("open/v3/rank/get")
    Observable<ResponseBody> getRank(@QueryMap HashMap<String, String> map);

    @GET("open/v3/user/reportLBS")
    Observable<ResponseBody> reportLBS(@QueryMap HashMap<String, String> map);
}
