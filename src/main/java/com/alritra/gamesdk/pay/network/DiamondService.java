/*
 * Declares the payment server's HTTP endpoints as a Retrofit interface. Each method issues a GET
 * whose arguments become URL query parameters, and the reply arrives as a Gson JsonObject wrapped
 * in an RxJava Observable. PayNetMsgCenter obtains an implementation from the SDK's shared
 * Retrofit instance and calls the charge, consume, order-info, cancel and status-query methods
 * with cached app and client identifiers. Nothing is sent until the returned Observable is
 * subscribed. Every value is passed as a String, so the caller must format counts and prices.
 */
package com.alritra.gamesdk.pay.network;

import com.google.gson.JsonObject;

import java.util.HashMap;

import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

import rx.Observable;

public interface DiamondService {

    /**
     * Buys diamonds: userId plus authorCode identify the player, and the diamond id, count, name
     * and price are sent as plain strings, so a count of 10 goes out as diamondCount=10.
     */
    @GET("/open/v3/pay/buyDiamond")
    Observable<JsonObject> buyDiamond(@Query("userId") String userId, @Query("authorCode") String authorCode, @Query("appId") String appId, @Query("clientId") String clientId, @Query("diamondId") String diamondId, @Query("diamondCount") String diamondCount, @Query("diamondName") String diamondName, @Query("diamondPrice") String diamondPrice);

    /**
     * Fetches the diamond catalogue for the player and app identified by the four query
     * parameters; the reply body is handed to the subscriber as the parsed JsonObject.
     */
    @GET("/open/v3/pay/diamondlist")
    Observable<JsonObject> getDiamondList(@Query("userId") String userId, @Query("authorCode") String authorCode, @Query("appId") String appId, @Query("clientId") String clientId);

    /**
     * Asks the server which payment types apply to a product. PayNetMsgCenter.charge passes the
     * game's order reference as prodOrderId and fills the five ty* fields from values cached at
     * initialisation; the map carries any further parameters.
     */
    @GET("/open/v4/pay/charge")
    Observable<JsonObject> getPaytype(@Query("prodId") String prodId, @Query("prodName") String prodName, @Query("userId") String userId, @Query("appId") String appId, @Query("gameId") String gameId, @Query("prodCount") String prodCount, @Query("prodOrderId") String prodOrderId, @Query("clientId") String clientId, @Query("tyPackageName") String tyPackageName, @Query("tyGameName") String tyGameName, @Query("tySubGameName") String tySubGameName, @Query("tyChannelName") String tyChannelName, @Query("tyVersionName") String tyVersionName, @QueryMap HashMap<String, String> map);

    /**
     * Shares the pay/request endpoint with cardPay; the two differ only in the query parameters
     * sent, with chargeType and platformOrderId naming the method and the order being paid.
     */
    @GET("open/v3/pay/request")
    Observable<JsonObject> alipay_360(@Query("userId") String userId, @Query("platformOrderId") String platformOrderId, @Query("authorCode") String authorCode, @Query("chargeType") String chargeType, @Query("appId") String appId, @Query("clientId") String clientId);

    /**
     * Consumes coins for a product directly. payInfo is marked encoded, so Retrofit appends it
     * without URL-encoding it again and the caller must supply it already encoded; Retrofit
     * encodes every other value here itself.
     */
    @GET("open/v3/pay/consume")
    Observable<JsonObject> buyCoinDirect(@Query("userId") String userId, @Query("appId") String appId,
                                         @Query("authorCode") String authorCode,@Query("clientId") String clientId,
                                         @Query("appInfo") String appInfo, @Query("prodId") String prodId,
                                         @Query("prodName") String prodName, @Query("prodCount") String prodCount,
                                         @Query("prodPrice") String prodPrice, @Query("prodOrderId") String prodOrderId,
                                         @Query("mustcharge") String mustcharge, @Query(value = "payInfo", encoded = true) String payInfo);


    /**
     * 消耗钻石购买道具
     */
    @GET("/open/v4/pay/consume")
    Observable<JsonObject> consumeDiamond(@Query("userId")
                                          String userId, @Query("appId")
                                          String appId, @Query("gameId")
                                          String gameId, @Query("tyGameName")
                                          String tyGameName, @Query("prodId")
                                          String prodId, @Query("clientId")
                                          String clientId, @QueryMap HashMap<String, String> extraParams);

    /**
     * 获取订单信息
     */
    @GET("/open/v4/pay/order")
    Observable<JsonObject> getOrderInfo(@Query("prodId")
                                        String prodId, @Query("chargeType")
                                        String chargeType, @Query("userId")
                                        String userId, @Query("appId")
                                        String appId, @Query("gameId")
                                        String gameId, @Query("clientId")
                                        String clientId, @Query("tyPackageName")
                                        String tyPackageName, @Query("tyGameName")
                                        String tyGameName, @Query("tySubGameName")
                                        String tySubGameName, @Query("tyChannelName")
                                        String tyChannelName, @Query("tyVersionName")
                                        String tyVersionName, @QueryMap HashMap<String, String> extraParams);
    /**
     * 取消订单
     */
    @GET("open/v3/pay/cancelorder")
    Observable<JsonObject> cancelOrder(@Query("authorCode") String authorCode,
                                       @Query("userId") String userId,
                                       @Query("clientId") String clientId,
                                       @Query("appId") String appId,
                                       @Query("platformOrderId") String platformOrderId,
                                       @Query("payType") String payType,
                                       @Query("errInfo") String errInfo,
                                       @Query("reason") String reason,
                                       @QueryMap HashMap<String, String> extraParams);

    /**
     * 查询支付状态是否成功
     */
    @GET("open/v3/pay/querystatus")
    Observable<JsonObject> queryOrder(@Query("platformOrderId")
                                      String platformOrderId, @Query("userId")
                                      String userId, @Query("authorCode")
                                      String authorCode, @Query("appId")
                                      String appId, @Query("clientId")
                                      String clientId, @Query("payType")
                                      String payType, @Query("querynums")
                                      String querynums, @QueryMap HashMap<String, String> extraParams);

    /**
     * 卡密充值
     */
    @GET("open/v3/pay/request")
    Observable<JsonObject> cardPay(@Query("card_amount")
                                   String card_amount, @Query("card_number")
                                   String card_number, @Query("card_pwd")
                                   String card_pwd, @Query("card_code")
                                   String card_code, @Query("platformOrderId")
                                   String platformOrderId, @Query("chargeType")
                                   String chargeType, @Query("authorCode")
                                   String authorCode, @Query("userId")
                                   String userId, @Query("appId")
                                   String appId, @Query("clientId")
                                   String clientId);


}
