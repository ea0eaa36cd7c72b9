/*
 * Turns SDK payment requests into calls on the DiamondService endpoints and returns Observables of
 * org.json objects produced by TyTransformer. One lazily created instance builds the service from
 * SDKWrapper's Retrofit and caches the app id, client id and five ty* identity strings. charge,
 * consume and getOrderInfo read those cached values, while queryOrder and cancelOrder read app and
 * client ids live from SDKWrapper. Calling refreshApi after the SDK's Retrofit or identity values
 * change rebuilds the service and recaches them.
 */
package com.alritra.gamesdk.pay.network;

import android.text.TextUtils;

import com.alritra.gamesdk.android.TyTransformer;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.util.Http;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;

/**
 * 支付中心体系网络接口控制中心
 */
public class PayNetMsgCenter {

    private static PayNetMsgCenter ins = null;
    /**
     * Creates the instance and runs init on first use, so the service and cached parameters exist
     * before any request method is reached.
     */
    public static PayNetMsgCenter getIns(){
        if(ins==null){
            ins = new PayNetMsgCenter();
            ins.init();
        }

        return ins;
    }

    /**
     * Stays null until init or refreshApi runs; every request method dereferences it.
     */
    private DiamondService diamondService = null;

    private SDKWrapper sdkWrapper = SDKWrapper.getInstance();

    /**基础参数*/
    private String tyPackageName;
    private String tyGameName;
    private String tySubGameName;
    private String tyChannelName;
    private String tyVersionName;
    private String appId;
    private String clientId;

    public void init(){
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);

        initBaseParams();
    }

    /**
     * 网络接口刷新
     */
    public void refreshApi(){
        diamondService = sdkWrapper.getRetrofit().create(DiamondService.class);

        initBaseParams();
    }

    /**
     * Copies the values once; later changes in SDKWrapper are not seen until refreshApi calls this
     * again.
     */
    private void initBaseParams(){

        tyPackageName = SDKWrapper.getInstance().getPackageName();
        tyGameName = SDKWrapper.getInstance().getGameName();
        tySubGameName = SDKWrapper.getInstance().getSubGameName();
        tyChannelName = SDKWrapper.getInstance().getChannelName();
        tyVersionName = SDKWrapper.getInstance().getVersionName();
        appId = SDKWrapper.getInstance().getAppId();
        clientId = SDKWrapper.getInstance().getClientId();
    }

    private String getUID(){
        return SDKWrapper.getInstance().getUid();
    }


    /**
     * 订单查询
     */
    public Observable<JSONObject> queryOrder(String orderId,String payType,HashMap<String,String> params){

        if(params==null) params = new HashMap<>();
        // querynums is always sent as "1". The caller's map, replaced by an empty one when null,
        // goes through Http.addCommonParames and becomes extra query pairs.
        return diamondService.queryOrder(orderId, getUID(), sdkWrapper.getAuthCode(), sdkWrapper.getAppId(), sdkWrapper.getClientId(), payType, "1", Http.addCommonParames(params)).compose(TyTransformer.getJsonTransformer(false));
    }

    /**
     * 取消订单
     */
    public Observable<JSONObject> cancelOrder(PayEventData.ChargeCancel cancel, HashMap<String,String> params){

        if(params==null) params = new HashMap<>();
        // cancel.reson carries the numeric reason as text, as ActionRecord.cancelOrder sets it,
        // and is sent as the reason parameter.
        return diamondService.cancelOrder(sdkWrapper.getAuthCode(), getUID(), sdkWrapper.getClientId(), sdkWrapper.getAppId(),cancel.orderId,cancel.payType,cancel.errInfo,cancel.reson,Http.addCommonParames(params)).compose(TyTransformer.getJsonTransformer(false));
    }

    /**
     * 获取支付类型接口
     */
    public Observable<JSONObject> charge(final PayEventData.PayReq payReq){
        HashMap<String,String> map = new HashMap<>();
        // A non-empty appId in payReq.extra overrides the cached appId. For example, extra
        // {"appId":"42"} sends appId=42, while a null extra or an empty value falls back to the
        // cached one.
        return !TextUtils.isEmpty(payReq.extra==null?null:payReq.extra.get("appId"))?diamondService.getPaytype(payReq.prodId, payReq.prodName, getUID(), payReq.extra.get("appId"), payReq.gameId, payReq.prodCount, payReq.appInfo,clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName, Http.addCommonParames(map )).compose(TyTransformer.getJsonTransformer()):diamondService.getPaytype(payReq.prodId, payReq.prodName, getUID(), appId, payReq.gameId, payReq.prodCount, payReq.appInfo,clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName, Http.addCommonParames(map )).compose(TyTransformer.getJsonTransformer());
    }

    /**
     * 消耗型道具购买
     */
    public Observable<JSONObject> consume(PayEventData.PayReq payReq) {
        // consumeDiamond has no named parameters for these four values, so they travel in the
        // query map; prodOrderId takes the game's own order reference from payReq.appInfo.
        HashMap<String,String> map = new HashMap<>();
        map.put("prodCount", payReq.prodCount);
        map.put("prodOrderId", payReq.appInfo);
        map.put("tySubGameName", tySubGameName);
        map.put("tyVersionName", tyVersionName);
        return !TextUtils.isEmpty(payReq.extra==null?null:payReq.extra.get("appId"))?diamondService.consumeDiamond(getUID(), payReq.extra.get("appId"), payReq.gameId,tyGameName, payReq.prodId, clientId, Http.addCommonParames(map)).compose(TyTransformer.getJsonTransformer()):diamondService.consumeDiamond(getUID(), appId,  payReq.gameId,tyGameName, payReq.prodId, clientId, Http.addCommonParames(map)).compose(TyTransformer.getJsonTransformer());
    }

    /**
     * 获取订单信息
     */
    public Observable<JSONObject> getOrderInfo(PayEventData.PayData payData){
        String prodId = payData.productInfo.prodId;
        String chargeType = payData.payType.paytype;
        // This is payData.extraMap itself, not a copy, so the entries added below stay in the
        // caller's map; it must be non-null.
        HashMap<String,String> map = payData.extraMap;
         if(payData.payReq.productType == PayEventData.ProductType.CONSUME_DIAMOND){
             map.put("mustcharge", "1");
         }
        map.put("prodOrderId", payData.payReq.appInfo);

        HashMap<String,String> params =  payData.payReq.extra;
        // Entries from payReq.extra are copied last, so they replace mustcharge or prodOrderId
        // when extra holds the same key.
        if(params!=null && !params.isEmpty()){
            for(Map.Entry<String,String> entry:params.entrySet()){
                map.put(entry.getKey(),entry.getValue());
            }
        }

        // Same appId choice as in charge: a non-empty extra appId wins over the cached one.
        return !TextUtils.isEmpty(payData.payReq.extra==null?null:payData.payReq.extra.get("appId"))?diamondService.getOrderInfo(prodId,chargeType, getUID(), payData.payReq.extra.get("appId"), payData.payReq.gameId,clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName, Http.addCommonParames(map)).compose(TyTransformer.getJsonTransformer()):diamondService.getOrderInfo(prodId, chargeType,getUID(), appId,  payData.payReq.gameId,clientId, tyPackageName, tyGameName, tySubGameName, tyChannelName, tyVersionName, Http.addCommonParames(map)).compose(TyTransformer.getJsonTransformer());
    }


}
