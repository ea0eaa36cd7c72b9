/*
 * Reports the end of a failed or cancelled payment. It sends a cancel-order request to the server
 * through PayNetMsgCenter and passes a result code and message to the registered pay callback; the
 * callback does not depend on the server's reply. The request's outcome is only logged, and in the
 * second overload also tracked, so the game learns the result from the callback alone. The second
 * overload also records analytics events before the request, on its success or failure, and before
 * the callback, tagged with product details and an order track id.
 */
package com.alritra.gamesdk.util;

import com.calrivik.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.pay.network.PayNetMsgCenter;

import java.util.HashMap;

import org.json.JSONObject;

import rx.Subscriber;

public class ActionRecord {
	/**
	 * Reason codes passed as is_cancel. Only CANCEL makes the callback code -1; any other value,
	 * including ones outside these four, gives 1.
	 */
	public static final int FAILED = 0;
	public static final int CANCEL = 1;
	public static final int SMS_FAILED = 2;
	public static final int SMS_TIMEOUT = 3;

	/**
	 * Chinese labels meaning payment succeeded, failed and cancelled.
	 */
	public static final String PAY_EVENT_SUCESS = "支付成功";
	public static final String PAY_EVENT_FAILED = "支付失败";
	public static final String PAY_EVENT_CANCEL = "支付取消";
    /**
     * 取消订单
     * @param platformorderId 订单Id
     * @param paytype  支付类型
     * @param is_cancel 取消原因
     */
	public static void cancelOrder(final String platformorderId, String paytype, String errinfo, int is_cancel)
	{

        // Builds the payload that PayNetMsgCenter.cancelOrder reads: order id, pay type, error
        // text and reason.
        PayEventData.ChargeCancel data = new PayEventData.ChargeCancel();
        data.orderId = platformorderId;
        data.payType = paytype;
        data.errInfo = errinfo;
        // The reason code is sent as text, so CANCEL becomes "1".
        data.reson = is_cancel + "";

        PayNetMsgCenter.getIns().cancelOrder(data, Http.addCommonParames(new HashMap<String, String>()))
                .subscribe(new Subscriber<JSONObject>(){

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cancel request is only logged; the callback below still runs.
                        SDKLog.e(e.getMessage(), e);
                    }

                    @Override
                    public void onNext(JSONObject data) {

                        SDKLog.i("cancel order : " + platformorderId);
                    }
                });


        // With no callback registered, the request is still sent but nothing is reported to the
        // game.
        if(SDKCallBacks.getIns().getPayCallBack()!=null){

            int code = 1;

            if(is_cancel==CANCEL){
                code = -1;
            }else{
                code = 1;
            }

            // For CP builds the message is a JSON object with reason and info. For example,
            // is_cancel=CANCEL and errinfo "closed" give code -1 with reason "1" and info
            // "closed".
            if (SDKWrapper.getInstance().isForCP()) {
                // Fallback sent if building the JSON throws, since that exception is swallowed.
                String result = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("reason", is_cancel+"");
                    map.put("info", errinfo);
                    JSONObject json = new JSONObject(map);
                    result = json.toString();
                } catch (Exception e) {
                }

                SDKCallBacks.getIns().getPayCallBack().callback(code, result);

            } else {

                // Other builds receive errinfo unchanged as the message.
                SDKCallBacks.getIns().getPayCallBack().callback(code, errinfo);

            }
        }
	}

    /**
     * 取消订单并上报储值埋点
     */
    public static void cancelOrder(final String platformorderId, String paytype, String errinfo, int is_cancel, PayEventData.PayData payData)
    {
        PayEventData.ChargeCancel data = new PayEventData.ChargeCancel();
        data.orderId = platformorderId;
        data.payType = paytype;
        data.errInfo = errinfo;
        data.reson = is_cancel + "";

        // payData and its productInfo are dereferenced unconditionally and must be non-null.
        // payReq may be null, in which case no track id is read and an empty map is passed on.
        PayEventData.PayReq payReq = payData.payReq;
        final ProductInfo productInfo = payData.productInfo;
        String trackId = "";
        if (payReq != null
                && payReq.extra != null
                && payReq.extra.containsKey("sdk_order_track_id")) {
            trackId = payReq.extra.get("sdk_order_track_id");
        }
        // Recorded before the request is subscribed, so the start event is logged whatever the
        // request's outcome.
        GASDKMnanger.getGASDK().track(
                EventType.PAY,"sdk_c_notice_pay_status_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", productInfo.prodId)
                        .append("sdk_product_count",String.valueOf(productInfo.prodCount))
                        .append("sdk_product_price", productInfo.prodPrice)
                        .append("sdk_order_id",platformorderId)
                        .append("sdk_pay_type",paytype)
                        .append("sdk_game_order_id",productInfo.appInfo)
                        .append("sdk_order_track_id",trackId)
                        .append("sdk_event_type", "normal"));
        // trackId is reassigned above, so the anonymous subscriber needs this final copy to
        // capture it.
        final String finalTrackId = trackId;
        // When payReq exists, its extra map, including any track id and appId, is forwarded as the
        // extra query parameters of the cancel request.
        PayNetMsgCenter.getIns().cancelOrder(data, Http.addCommonParames(payReq!=null?payReq.extra:new HashMap<String, String>()))
                .subscribe(new Subscriber<JSONObject>(){

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Records the failure with the exception message as sdk_error_msg.
                        GASDKMnanger.getGASDK().track(
                                EventType.PAY, "sdk_c_notice_pay_status_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count",String.valueOf(productInfo.prodCount))
                                        .append("sdk_product_price", productInfo.prodPrice)
                                        .append("sdk_order_id",platformorderId)
                                        .append("sdk_pay_type",paytype)
                                        .append("sdk_game_order_id",productInfo.appInfo)
                                        .append("sdk_order_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));
                        SDKLog.e(e.getMessage(),e);
                    }

                    @Override
                    public void onNext(JSONObject data) {
                        // Any reply counts as success here regardless of its content. The whole
                        // reply text and its code field, or an empty string when absent, are
                        // recorded.
                        GASDKMnanger.getGASDK().track(
                                EventType.PAY, "sdk_c_notice_pay_status_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_product_id", productInfo.prodId)
                                        .append("sdk_product_count",String.valueOf(productInfo.prodCount))
                                        .append("sdk_product_price", productInfo.prodPrice)
                                        .append("sdk_order_id",platformorderId)
                                        .append("sdk_pay_type",paytype)
                                        .append("sdk_game_order_id",productInfo.appInfo)
                                        .append("sdk_order_track_id", finalTrackId)
                                        .append("sdk_event_type", "normal")
                                        .append("sdk_error_msg", data!=null? data.toString():"")
                                        .append("sdk_error_code", data!=null? data.optString("code"):""));
                        SDKLog.i("cancel order : " + platformorderId);
                    }
                });


        if(SDKCallBacks.getIns().getPayCallBack()!=null){

            int code;

            // Same mapping as the first overload: CANCEL gives -1, anything else 1.
            if(is_cancel==CANCEL){
                code = -1;
            }else{
                code = 1;
            }
            String result;
            if (SDKWrapper.getInstance().isForCP()) {
                result = "{\"reason\":\"-1\",\"info\":\"exception\"}";
                try {
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("reason", is_cancel+"");
                    map.put("info", errinfo);
                    JSONObject json = new JSONObject(map);
                    result = json.toString();
                } catch (Exception e) {
                }


            } else {

                result = errinfo;

            }

            // The failure event is tracked for every outcome, including a user cancel, with the
            // callback code as sdk_error_code and the same message the game receives.
            GASDKMnanger.getGASDK().track(
                    EventType.PAY, "sdk_c_pay_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_product_id", productInfo.prodId)
                            .append("sdk_product_count",String.valueOf(productInfo.prodCount))
                            .append("sdk_product_price", productInfo.prodPrice)
                            .append("sdk_order_id",platformorderId)
                            .append("sdk_pay_type",paytype)
                            .append("sdk_game_order_id",productInfo.appInfo)
                            .append("sdk_order_track_id",trackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_code",String.valueOf(code))
                            .append("sdk_error_msg", result));
            SDKCallBacks.getIns().getPayCallBack().callback(code, result);
        }
    }
}
