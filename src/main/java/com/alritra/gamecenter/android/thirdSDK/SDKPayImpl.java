/*
 * Places a payment order on the server before handing it to a concrete payment SDK's pay method.
 * order tracks a start event, requests order info, and on the response tracks success or failure.
 * Response codes 30300 to 30310 go straight to the game's pay callback. Other codes go to
 * onOrderBack, which parses the stored response again and calls pay only when this object is the
 * SDK registered for the pay type. Subclasses provide pay and may override getString or
 * getExtraParamsMap to change how configuration is read.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.PaySDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.model.response.OrderInfoResult;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;
import rx.Subscription;

public abstract class SDKPayImpl implements SDKPay {
    private Subscription orderBack = null;

    @Override
    public void order(final PayEventData.PayData data) {

        // Fills the extra map before the request, so the data passed to getOrderInfo below already
        // carries it.
        data.extraMap = getExtraParamsMap();
        PayEventData.PayReq payReq = data.payReq;
        final ProductInfo product = data.productInfo;

        // Both extra values default to "" when absent, so tracking never receives null for them.
        String orderStrackID = "";
        if (payReq.extra != null && payReq.extra.containsKey("sdk_order_track_id")) {
            orderStrackID = payReq.extra.get("sdk_order_track_id");
        }

        String sdk_interface_type="";
        if (payReq.extra != null && payReq.extra.containsKey("sdk_interface_type")) {
            sdk_interface_type = payReq.extra.get("sdk_interface_type");
        }
        // Tracks the start of every order before any request is made; each later event reuses the
        // same product and track fields.
        GASDKMnanger.getGASDK().track(
                EventType.PAY,
                "sdk_c_order_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", sdk_interface_type)
                        .append("sdk_product_id", product.prodId)
                        .append("sdk_product_count", String.valueOf(product.prodCount))
                        .append("sdk_pay_type", data.payType.paytype)
                        .append("sdk_game_order_id", product.appInfo)
                        .append("sdk_order_track_id", orderStrackID)
                        .append("sdk_event_type","normal"));
        // Final copies let the anonymous subscriber capture these values; impl is needed because
        // inside the subscriber "this" names the subscriber, not this SDK.
        final String methodName=sdk_interface_type;
        final SDKPayImpl impl = this;
        final String orderTrackId = orderStrackID;
        // Only the latest subscription is kept in orderBack; each subscriber unsubscribes itself,
        // so a second order before the first answers is still carried out.
        orderBack = PayNetMsgCenter.getIns().getOrderInfo(data).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                // A failed request tracks an order failure and reports code 1 with the throwable's
                // message to the game's pay callback, and onOrderBack is never reached.
                GASDKMnanger.getGASDK().track(
                        EventType.PAY,
                        "sdk_c_order_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_interface_type", methodName)
                                .append("sdk_product_id", product.prodId)
                                .append("sdk_product_count", String.valueOf(product.prodCount))
                                .append("sdk_pay_type", data.payType.paytype)
                                .append("sdk_game_order_id", product.appInfo)
                                .append("sdk_order_track_id", orderTrackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", throwable.getMessage())
                );
                SDKLog.e(throwable.getMessage(), throwable);
                SDKCallBacks.getIns().getPayCallBack().callback(1, throwable.getMessage());
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Handles the response only when the SDK registered for this pay type is this
                // object; otherwise nothing is tracked and the unsubscribe below is skipped as
                // well.
                if (PaySDKs.get().getSDK(data.payType.paytype).equals(impl)) {
                    // Keeps the raw JSON text in data.obj, since onOrderBack parses it again from
                    // there.
                    data.obj =  jsonObject.toString();
                    OrderInfoResult orderInfoResult = new OrderInfoResult().parse((String) data.obj);
                    OrderInfo orderInfo = orderInfoResult.orderInfo ;
                    // This success check only chooses which event to track; the range check below
                    // decides what happens next.
                    if (orderInfoResult.getCode() == 0 && orderInfo != null) {
                        GASDKMnanger.getGASDK().track(
                                EventType.PAY,
                                "sdk_c_order_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_order_id", orderInfo.platformOrderId)//call this function order success, this value use platform order id
                                        .append("sdk_product_id", product.prodId)
                                        .append("sdk_product_count", String.valueOf(product.prodCount))
                                        .append("sdk_pay_type", data.payType.paytype)
                                        .append("sdk_game_order_id", product.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "normal"));
                    } else {
                        GASDKMnanger.getGASDK().track(
                                EventType.PAY,
                                "sdk_c_order_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_product_id", product.prodId)
                                        .append("sdk_product_count", String.valueOf(product.prodCount))
                                        .append("sdk_pay_type", data.payType.paytype)
                                        .append("sdk_game_order_id", product.appInfo)
                                        .append("sdk_order_track_id", orderTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                        .append("sdk_error_msg", (!TextUtils.isEmpty(orderInfoResult.getInfo())? orderInfoResult.getInfo():""))
                        );

                    }

                    // Codes 30300 to 30310 inclusive bypass onOrderBack: the game callback gets
                    // the code and info, and a pay failure is tracked for CHARGE_DIRECT products
                    // or a diamond consume failure for any other type. For example code 30305
                    // lands here, while 0 or 30311 go to onOrderBack.
                    if (30300 <= orderInfoResult.getCode() && orderInfoResult.getCode() <= 30310) {
                        SDKCallBacks.getIns().getPayCallBack().callback(orderInfoResult.getCode(), orderInfoResult.getInfo());
                        if (data.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)) {

                            GASDKMnanger.getGASDK().track(
                                    EventType.PAY,
                                    "sdk_c_pay_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_product_id", product.prodId)
                                            .append("sdk_product_count", String.valueOf(product.prodCount))
                                            .append("sdk_pay_type", data.payType.paytype)
                                            .append("sdk_game_order_id", product.appInfo)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                            .append("sdk_error_msg", (!TextUtils.isEmpty(orderInfoResult.getInfo())? orderInfoResult.getInfo():""))
                            );
                        } else {
                            GASDKMnanger.getGASDK().track(
                                    EventType.PAY,
                                    "sdk_c_diamond_consume_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_product_id", product.prodId)
                                            .append("sdk_product_count", String.valueOf(product.prodCount))
                                            .append("sdk_pay_type", data.payType.paytype)
                                            .append("sdk_game_order_id", product.appInfo)
                                            .append("sdk_order_track_id", orderTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", String.valueOf(orderInfoResult.getCode()))
                                            .append("sdk_error_msg", (!TextUtils.isEmpty(orderInfoResult.getInfo())? orderInfoResult.getInfo():""))
                            );
                        }
                    } else {
                        // Every other code goes here, including failures outside the range, which
                        // onOrderBack turns into an error dialog.
                        onOrderBack(data);
                    }
                    // Unsubscribes this order's subscription after its first handled response, so
                    // later emissions are not processed.
                    unsubscribe();
                }
            }
        });
    }

    /**
     * Reads a comma separated key list from "alritra_pay_properties" and maps each key to its
     * configured value. For example "a,b" with only a set gives {a=value}; keys with empty values
     * are dropped, and an empty list gives an empty map. Keys are not trimmed, so "a, b" looks up
     * " b".
     */
    protected HashMap<String, String> getExtraParamsMap() {
        HashMap<String, String> map = new HashMap<>();
        String properties = getString("alritra_pay_properties");
        if (!TextUtils.isEmpty(properties)) {
            String[] array = properties.split(",");
            for (String key : array) {
                String v = getString(key);
                if (!TextUtils.isEmpty(v)) {
                    map.put(key, v);
                }
            }
        }
        return map;
    }

    /**
     * Single lookup point for configuration values; overriding it changes where every key,
     * including "alritra_pay_properties", is read from.
     */
    protected String getString(String key) {
        return ThirdSDKManager.getString(key);
    }

    /**
     * Parses data.obj again, so the caller must first store the order response JSON text there, as
     * order does. On code 0 with order info it stores that info in data and calls pay, but only if
     * this object is still the SDK registered for the pay type.
     */
    protected void onOrderBack(PayEventData.PayData data) {
        OrderInfoResult orderInfoResult = new OrderInfoResult().parse((String) data.obj);
        if (orderInfoResult.getCode() == 0 && orderInfoResult.orderInfo != null) {
            data.orderInfo = orderInfoResult.orderInfo;
            if (PaySDKs.get().getSDK(data.payType.paytype).equals(this)) {
                pay(data);
            }
        } else {
            // Any other result shows a one-button dialog with the server's info text, even when
            // payReq is missing.
            DialogFactory.createOneButtonDialog(
                    orderInfoResult.getInfo()
                    , null
            );
            // The null checks guard only the tracking; failures are tracked with code 4 and the
            // tip "lost_but_toast".
            if(data.payReq != null && data.payReq.pay!= null){
                GASDKMnanger.getGASDK().track(
                        EventType.PAY,
                        data.payReq.productType.equals(PayEventData.ProductType.CHARGE_DIRECT)?"sdk_c_pay_fail":"sdk_c_diamond_consume_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_error_msg",TextUtils.isEmpty(orderInfoResult.getInfo())?"orderInfoResult.getInfo() is null!":orderInfoResult.getInfo())
                                .append("sdk_order_track_id", data.payReq.extra != null && data.payReq.extra.containsKey("sdk_order_track_id")?data.payReq.extra.get("sdk_order_track_id"):"")
                                .append("sdk_error_code",String.valueOf(4))
                                .append("sdk_event_type","abnormal")
                                .append("sdk_event_tips","lost_but_toast")
                );
            }

        }
    }

    /**
     * Left empty here; subclasses may override it, as XiaomiSDK does to install MultiDex.
     */
    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
